/*
 * Shows a donation screen with five fixed options and starts an in-app purchase for the one the
 * user picks. onCreate finds the views and connects a BillingHelper, then builds the option list
 * and its adapter, then wires the buttons. A card tap reaches onOptionSelected through the
 * adapter's listener, which records the position. Donate maps that position to a product id by
 * index and launches the purchase flow. Purchase updates come back through BillingListener and go
 * to handlePurchase, whose result is reported by toast, and the billing connection is closed in
 * onDestroy.
 */
package com.zenlevio.drugdictionary.iap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlevio.drugdictionary.R;

import billing.BillingHelper;
import billing.PurchaseInfo;

import java.util.ArrayList;
import java.util.List;

import model.DonationItem;

public class DonationActivity extends AppCompatActivity implements DonationAdapter.OnOptionSelectedListener, BillingHelper.BillingListener {

    private RecyclerView donationOptionsList;
    private Button donateButton;
    private TextView cancelButton;
    private ImageButton backButton;
    private DonationAdapter adapter;
    private List<DonationItem> donationItems;
    /**
     * -1 means nothing is picked; onDonateClicked checks it before indexing productIds, and
     * onOptionSelected checks it before redrawing an old row.
     */
    private int selectedPosition = -1; // No selection by default
    private BillingHelper billingHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_donation);

        // Order matters: initViews must find the RecyclerView and buttons before
        // setupDonationOptions and setupListeners use them.
        initViews();
        setupDonationOptions();
        setupListeners();

    }

    /**
     * Filled in initViews in the same order as donationItems, since position i in the list is
     * bought as productIds.get(i); for example the third option ($1.99) buys the third id.
     */
    private List<String> productIds = new ArrayList<>();

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        donationOptionsList = findViewById(R.id.rvDonationOptions);
        donateButton = findViewById(R.id.btnDonate);
        cancelButton = findViewById(R.id.btnCancel);
        backButton = findViewById(R.id.btnBack);


        // Initialize BillingHelper
        billingHelper = new BillingHelper(this, "", this);
        // Opens the billing connection when the screen is created; onDestroy closes it again.
        billingHelper.connect();

        // Product IDs, indexed by the position of the matching donation option
        productIds.add("daily_drugs");
        productIds.add("weekly_drugs");
        productIds.add("monthly_drugs");
        productIds.add("monthly_dictionary");
        productIds.add("monthly_drugs_dictionary");

    }

    private void setupDonationOptions() {
        donationItems = new ArrayList<>();

        // Add donation options with icons, titles, descriptions, amounts, and icon tints
        donationItems.add(new DonationItem(
                R.drawable.ic_heart,
                getString(R.string.donation_basic_title),
                getString(R.string.donation_basic_desc),
                "$0.49",
                R.color.heart_icon_tint
        ));

        donationItems.add(new DonationItem(
                R.drawable.ic_coffee,
                getString(R.string.donation_coffee_title),
                getString(R.string.donation_coffee_desc),
                "$0.99",
                R.color.coffee_icon_tint
        ));

        donationItems.add(new DonationItem(
                R.drawable.ic_star,
                getString(R.string.donation_supporter_title),
                getString(R.string.donation_supporter_desc),
                "$1.99",
                R.color.star_icon_tint
        ));

        donationItems.add(new DonationItem(
                R.drawable.ic_medal,
                getString(R.string.donation_premium_title),
                getString(R.string.donation_premium_desc),
                "$4.99",
                R.color.medal_icon_tint
        ));

        donationItems.add(new DonationItem(
                R.drawable.ic_diamond,
                getString(R.string.donation_platinum_title),
                getString(R.string.donation_platinum_desc),
                "$9.99",
                R.color.diamond_icon_tint
        ));

        // Set up adapter with selection listener
        adapter = new DonationAdapter(donationItems, this);
        donationOptionsList.setLayoutManager(new LinearLayoutManager(this));
        // The activity is the adapter's listener, so each card tap arrives in onOptionSelected
        // with that card's position.
        donationOptionsList.setAdapter(adapter);
    }

    private void setupListeners() {
        donateButton.setOnClickListener(this::onDonateClicked);
        cancelButton.setOnClickListener(this::onCancelClicked);
        backButton.setOnClickListener(this::onBackClicked);
    }

    @Override
    public void onBillingConnected() {

    }

    @Override
    public void onBillingError(int errorCode, Throwable throwable) {
    }

    @Override
    public void onPurchaseUpdated(String productId, PurchaseInfo purchaseInfo) {
        // Hands the updated product id to BillingHelper; the callback only shows a toast for the
        // outcome.
        billingHelper.handlePurchase(productId, new BillingHelper.PurchaseCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(DonationActivity.this, "Success thanks", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onFailure() {
                Toast.makeText(DonationActivity.this, "False thanks", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBillingDisconnected() {

    }

    @Override
    public void onOptionSelected(int position) {
        // Update selection
        int previousSelected = selectedPosition;
        selectedPosition = position;

        // Notify adapter of changes
        if (previousSelected != -1) {
            // Redraw the old row and then the new one; on the first pick there is no old row, so
            // only the new one is redrawn.
            adapter.notifyItemChanged(previousSelected);
        }
        adapter.notifyItemChanged(selectedPosition);

        // Subtle button feedback
        pulseView(donateButton);
    }

    private void onDonateClicked(View v) {
        // Without this guard productIds.get(-1) would throw when Donate is pressed before any card
        // is picked.
        if (selectedPosition == -1) {
            // No selection; provide feedback to prompt selection
            Toast.makeText(this, getString(R.string.donation_selection_required), Toast.LENGTH_SHORT).show();

            // Subtle shake animation to prompt selection
            startDonateShake();
        } else {
            // Launch the purchase flow for the selected product
            billingHelper.launchPurchaseFlow(this, productIds.get(selectedPosition));
        }
    }

    private void startDonateShake() {
        // Slides the button 10 px right and back over 300 ms; because the last value is 0, it ends
        // where it started.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 10, 0);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            donateButton.setTranslationX(value);
        });
        animator.start();
    }

    private void onCancelClicked(View v) {
        finish(); // Return to previous screen
    }

    private void onBackClicked(View v) {
        finish(); // Return to previous screen
    }

    private void pulseView(View view) {
        // Grows the button to 110% over 150 ms; the end listener then shrinks it back to normal
        // size in another 150 ms.
        view.animate()
                .scaleX(1.1f)
                .scaleY(1.1f)
                .setDuration(150)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // view.animate() returns the same animator each time, so the listener
                        // stays set; clearing it here stops the shrink's own end from firing this
                        // callback again and starting new shrinks without end.
                        view.animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(150)
                                .setListener(null);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Disconnect before super.onDestroy so the billing link does not outlive the activity.
        if (billingHelper != null) {
            billingHelper.disconnect();
        }
        super.onDestroy();
    }
}
