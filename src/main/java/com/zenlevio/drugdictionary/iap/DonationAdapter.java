/*
 * Binds each DonationItem to a card in the donation list and tracks which card is picked.
 * onBindViewHolder fills the icon, tint, title, description and price, then styles the card by
 * comparing its position with the adapter's own selectedPosition. A selected card gets the
 * selected background, the check icon and the primary title color. A tap stores the holder's
 * current position, reports it to the OnOptionSelectedListener and redraws every row, so the old
 * and the new pick are both restyled.
 */
package com.zenlevio.drugdictionary.iap;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlevio.drugdictionary.R;

import java.util.List;

import model.DonationItem;

public class DonationAdapter extends RecyclerView.Adapter<DonationAdapter.DonationViewHolder> {

    /**
     * Kept as the list passed in, not copied; binding and getItemCount read it directly.
     */
    private final List<DonationItem> items;
    private final OnOptionSelectedListener listener;
    /**
     * Separate from the activity's selection; only this value decides which row is drawn
     * highlighted.
     */
    private int selectedPosition = -1; // No selection by default

    public interface OnOptionSelectedListener {
        void onOptionSelected(int position);
    }

    public DonationAdapter(List<DonationItem> items, OnOptionSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public DonationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.donation_card_item, parent, false);
        return new DonationViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DonationViewHolder holder, int position) {
        DonationItem item = items.get(position);

        holder.titleView.setText(item.getTitle());
        holder.descriptionView.setText(item.getDescription());
        holder.amountView.setText(item.getPrice());
        holder.iconView.setImageResource(item.getIconRes());
        holder.iconView.setColorFilter(ContextCompat.getColor(holder.itemView.getContext(), item.getIconTint()));

        // Set selection state
        boolean isSelected = position == selectedPosition;

        // Adjust background and selection indicator visibility
        holder.container.setBackgroundResource(
                isSelected ? R.drawable.selected_donation_background : R.drawable.unselected_donation_background
        );
        // Each selection-dependent view is set on both branches, since a recycled holder still
        // carries the styling of the row it showed before.
        holder.card.setSelected(isSelected);
        holder.selectedIconView.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        // Update text colors
        int titleColor = ContextCompat.getColor(
                holder.itemView.getContext(),
                isSelected ? R.color.colorPrimary : R.color.colorPrimaryText
        );
        holder.titleView.setTextColor(titleColor);

        // Click listener
        holder.card.setOnClickListener(v -> {

            // Reads the position at tap time, not the bound position, because rows can shift after
            // binding.
            selectedPosition = holder.getAdapterPosition();
            listener.onOptionSelected(selectedPosition);
            // Rebinds every row so the previously selected card loses its highlight as well.
            notifyDataSetChanged(); // Refresh UI for selection changes
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds each child view once when a card is inflated, so binding only sets values.
     */
    static class DonationViewHolder extends RecyclerView.ViewHolder {
        final CardView card;
        final ConstraintLayout container;
        final ImageView iconView;
        final TextView titleView;
        final TextView descriptionView;
        final TextView amountView;
        final ImageView selectedIconView;

        DonationViewHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.donationCard);
            container = itemView.findViewById(R.id.cardContainer);
            iconView = itemView.findViewById(R.id.ivDonationIcon);
            titleView = itemView.findViewById(R.id.tvDonationTitle);
            descriptionView = itemView.findViewById(R.id.tvDonationDescription);
            amountView = itemView.findViewById(R.id.tvDonationAmount);
            selectedIconView = itemView.findViewById(R.id.ivSelected);
        }
    }
}
