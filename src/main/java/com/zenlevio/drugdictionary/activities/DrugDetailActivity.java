/*
 * Shows one drug's stored sections from the local database and lets the user mark it as a
 * favourite, edit a personal note and change the text size. onCreate binds views, reads the
 * position from the intent, opens the database and loads the drug, and only then sets the toolbar,
 * icons and section text, because those steps read the loaded drug. Favourite and note changes go
 * to the database and to the in-memory Drug together, so the icons can be redrawn from the object.
 * The text size is kept in this activity's preferences and applied in pixels to every section that
 * has text. Leaving by the back key or the up arrow flags a list refresh if the favourite changed,
 * and requests an interstitial ad.
 */
package com.zenlevio.drugdictionary.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenlevio.drugdictionary.R;
import database.DrugDatabase;
import helpers.InterstitialAdManager;
import model.Drug;
import utils.AppUtils;

public class DrugDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView aboutDescription;
    private LinearLayout aboutLayout;
    private LinearLayout useLayout;
    private TextView useDescription;
    private LinearLayout howLayout;
    private TextView howDescription;
    private LinearLayout sideLayout;
    private TextView sideDescription;
    private LinearLayout precautionLayout;
    private TextView precautionDescription;
    private LinearLayout interactionLayout;
    private TextView interactionDescription;
    private LinearLayout missedLayout;
    private TextView missedDescription;
    private LinearLayout storageLayout;
    private TextView storageDescription;
    private LinearLayout parentLayout;
    private TextView parentDescription;

    private LinearLayout favoriteButton;
    private LinearLayout noteButton;
    private LinearLayout fontSizeButton;
    private ImageView favoriteIcon;
    private ImageView noteIcon;

    /**
     * Opened in loadDrugData and closed and cleared in onDestroy. The favourite and note handlers
     * write through it while the screen is open.
     */
    private DrugDatabase drugDatabase;
    private Drug drug;

    /**
     * Index passed to getDrug. Stays 0 when the intent carries no extras, and becomes 1 when
     * extras exist but lack "drug_pos".
     */
    private int drugPosition = 0;

    private InterstitialAdManager interstitialAdManager = null;

    /**
     * Favourite value ("1" or "0") when the screen opened. Compared on back to detect a net
     * change; stays empty if no drug loaded.
     */
    private String initialFavorite = "";
    private AdView adView;
    private AdRequest adRequest;

    /**
     * open and initialize run on the same instance before getDrug. This must precede setupToolbar
     * and showDrugDetails, since both dereference drug.
     */
    private void loadDrugData() {
        drugDatabase = new DrugDatabase(this);
        drugDatabase.open();
        drugDatabase.initialize();
        drug = drugDatabase.getDrug(drugPosition);

        if (interstitialAdManager == null) {
            interstitialAdManager = new InterstitialAdManager(this);
        }
        this.loadBannerAd();
    }

    private void showFontSizeDialog() {
        Dialog dialog = new BottomSheetDialog(this);
        dialog.setContentView(R.layout.font_size_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;

        final SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        final Resources resources = getResources();
        // The default is the dimension converted to pixels, and the stored float is cast to int
        // for the bar. Bar progress is therefore a pixel size; for example, a stored 42.0 becomes
        // progress 42 and 42 px text.
        int defaultSize = resources.getDimensionPixelSize(R.dimen.detail_text_size);
        int savedSize = (int) getPreferences(Context.MODE_PRIVATE).getFloat("fontsize", defaultSize);

        // setProgress clamps to the bar's range. Applying the result at once shows the stored size
        // before any drag.
        seekBar.setProgress(savedSize);
        applyTextSize(seekBar.getProgress());

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last value seen during the drag, starting from the bar's current one. It is written
            // only when the touch ends, not on every step.
            int progress = seekBar.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progresValue, boolean fromUser) {
                progress = progresValue;
                // Reads the bar rather than progresValue; both hold the same value inside this
                // callback.
                applyTextSize(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Saving only when the touch ends writes the preference once per drag instead of once
            // per step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SharedPreferences.Editor editor = getPreferences(Context.MODE_PRIVATE).edit();
                editor.putFloat("fontsize", progress);
                editor.apply();
            }
        });

        // Skips showing when the activity is finishing, so no dialog window is attached to a
        // screen that is closing. The same check guards the note dialog.
        if (!DrugDetailActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(drug.getName());
    }

    /**
     * Only looks up views and registers this activity as the click handler for the three buttons;
     * onClick dispatches on the view id. It runs before the drug is loaded, so it must not read
     * drug.
     */
    private void bindViews() {
        aboutLayout = findViewById(R.id.aboutLayout);
        useLayout = findViewById(R.id.useLayout);
        howLayout = findViewById(R.id.howLayout);
        sideLayout = findViewById(R.id.sideLayout);
        precautionLayout = findViewById(R.id.precautionLayout);
        missedLayout = findViewById(R.id.missedLayout);
        storageLayout = findViewById(R.id.storageLayout);
        parentLayout = findViewById(R.id.parentLayout);
        interactionLayout = findViewById(R.id.interactionLayout);

        favoriteButton = findViewById(R.id.btFavorite);
        noteButton = findViewById(R.id.btNote);
        fontSizeButton = findViewById(R.id.btFontSize);
        favoriteIcon = findViewById(R.id.imgFavorite);
        noteIcon = findViewById(R.id.imgNote);
        aboutDescription = findViewById(R.id.aboutDescription);
        useDescription = findViewById(R.id.useDescription);
        howDescription = findViewById(R.id.howDescription);
        sideDescription = findViewById(R.id.sideDescription);
        precautionDescription = findViewById(R.id.precautionDescription);
        interactionDescription = findViewById(R.id.interactionDescription);
        missedDescription = findViewById(R.id.missedDescription);
        storageDescription = findViewById(R.id.storageDescription);
        parentDescription = findViewById(R.id.parentDescription);

        fontSizeButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        noteButton.setOnClickListener(this);

    }

    private void showNoteDialog() {
        final Dialog dialog = new Dialog(DrugDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.note_dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.windowAnimations = R.style.DialogAnimation;

        final EditText editText = dialog.findViewById(R.id.editText);
        TextView okButton = dialog.findViewById(R.id.okButton);
        TextView cancelButton = dialog.findViewById(R.id.cancelButton1);
        editText.setText(drug.getNote());

        // Order matters: the database is written first, then the in-memory note, then the icon,
        // because updateNoteIcon reads drug.getNote().
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drugDatabase.updateNote(drug.getId(), editText.getText().toString());
                drug.setNote(editText.getText().toString());
                updateNoteIcon();
                dialog.cancel();
                dialog.dismiss();
            }
        });

        // Cancel saves nothing; the icon is redrawn from the unchanged note.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNoteIcon();
                dialog.cancel();
                dialog.dismiss();
            }
        });

        if (!DrugDetailActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Only sections whose field is non-null are made visible and filled. Null sections keep the
     * visibility the layout gives them, and an empty string still counts as present.
     */
    private void showDrugDetails() {
        Resources resources = getResources();
        int defaultSize = resources.getDimensionPixelSize(R.dimen.detail_text_size);
        float savedFontSize = getPreferences(Context.MODE_PRIVATE).getFloat("fontsize", defaultSize);

        if (drug.getAbout() != null) {
            aboutLayout.setVisibility(View.VISIBLE);
            aboutDescription.setText(drug.getAbout());
        }
        if (drug.getUse() != null) {
            useLayout.setVisibility(View.VISIBLE);
            useDescription.setText(drug.getUse());
        }
        if (drug.getHow() != null) {
            howLayout.setVisibility(View.VISIBLE);
            howDescription.setText(drug.getHow());
        }
        if (drug.getSide() != null) {
            sideLayout.setVisibility(View.VISIBLE);
            sideDescription.setText(drug.getSide());
        }
        if (drug.getPrecaution() != null) {
            precautionLayout.setVisibility(View.VISIBLE);
            precautionDescription.setText(drug.getPrecaution());
        }
        if (drug.getInteraction() != null) {
            interactionLayout.setVisibility(View.VISIBLE);
            interactionDescription.setText(drug.getInteraction());
        }
        if (drug.getMissed() != null) {
            missedLayout.setVisibility(View.VISIBLE);
            missedDescription.setText(drug.getMissed());
        }
        if (drug.getStorage() != null) {
            storageLayout.setVisibility(View.VISIBLE);
            storageDescription.setText(drug.getStorage());
        }
        if (drug.getParent() != null) {
            parentLayout.setVisibility(View.VISIBLE);
            parentDescription.setText(drug.getParent());
        }
        // The float is truncated to int, for example 42.0 becomes 42 px, matching what the font
        // dialog uses.
        applyTextSize((int) savedFontSize);
    }

    private void updateFavoriteIcon() {
        // Only the exact string "1" shows the active star; any other value shows the plain one.
        if (drug != null && drug.getFavorite().equals("1")) {
            favoriteIcon.setImageResource(R.drawable.ic_action_favorite_active);
        } else {
            favoriteIcon.setImageResource(R.drawable.ic_star_white);
        }
    }

    private void updateNoteIcon() {
        // A null or empty note shows the plain note icon. Any other text, even whitespace, shows
        // the noted icon.
        if (drug != null && (drug.getNote() == null || drug.getNote().equals(""))) {
            noteIcon.setImageResource(R.drawable.ic_note);
        } else {
            noteIcon.setImageResource(R.drawable.ic_noted);
        }
    }

    /**
     * Sizes are set in raw pixels (COMPLEX_UNIT_PX), the same unit as the dimension default and
     * the bar's progress. Only sections with non-null text are touched, and their text is set
     * again along with the size.
     */
    private void applyTextSize(int fontSize) {
        if (drug.getAbout() != null) {
            aboutDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            aboutDescription.setText(drug.getAbout());
        }
        if (drug.getUse() != null) {
            useDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            useDescription.setText(drug.getUse());
        }
        if (drug.getHow() != null) {
            howDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            howDescription.setText(drug.getHow());
        }
        if (drug.getSide() != null) {
            sideDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            sideDescription.setText(drug.getSide());
        }
        if (drug.getPrecaution() != null) {
            precautionDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            precautionDescription.setText(drug.getPrecaution());
        }
        if (drug.getInteraction() != null) {
            interactionDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            interactionDescription.setText(drug.getInteraction());
        }
        if (drug.getMissed() != null) {
            missedDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            missedDescription.setText(drug.getMissed());
        }
        if (drug.getStorage() != null) {
            storageDescription.setVisibility(View.VISIBLE);
            storageDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            storageDescription.setText(drug.getStorage());
        }
        if (drug.getParent() != null) {
            parentDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
            parentDescription.setText(drug.getParent());
        }
    }

    public void loadBannerAd() {
        adView = findViewById(R.id.adView_mainActivity);
        adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                FrameLayout frame = findViewById(R.id.frame_adview);
                frame.setVisibility(View.VISIBLE);
                frame.startAnimation(AnimationUtils.makeInChildBottomAnimation(adView.getContext()));
            }
        });
        if (adView != null) {
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        // The static AppUtils.refreshRequired is set only on a net change. Toggling the favourite
        // twice returns to the initial value and leaves the flag untouched.
        if (drug != null && !drug.getFavorite().equalsIgnoreCase(initialFavorite)) {
            AppUtils.refreshRequired = true;
        }

        super.onBackPressed();
        // Set right after super.onBackPressed, so it replaces the default exit animation with a
        // slide to the right. The interstitial is requested after finishing has begun.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);

        if (interstitialAdManager != null) {
            interstitialAdManager.showAd();
        }

    }

    @Override
    public void onClick(View view) {
        // For the favourite button, the icon, the database and the in-memory Drug are updated in
        // that order. "1" becomes "0", and any other value becomes "1".
        switch (view.getId()) {
            case R.id.btFavorite:
                if (drug != null && drug.getFavorite().equals("1")) {
                    favoriteIcon.setImageResource(R.drawable.ic_star_white);
                    drugDatabase.updateFavorite(drug.getId(), "0");
                    drug.setFavorite("0");
                } else {
                    favoriteIcon.setImageResource(R.drawable.ic_action_favorite_active);
                    drugDatabase.updateFavorite(drug.getId(), "1");
                    drug.setFavorite("1");
                }
                break;

            case R.id.btNote:
                showNoteDialog();
                break;

            case R.id.btFontSize:
                showFontSizeDialog();
                break;
        }
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drug_detail);

        bindViews();

        // Without extras the default position 0 is kept; with extras but no "drug_pos" key, getInt
        // returns 1.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            drugPosition = bundle.getInt("drug_pos", 1);
        }

        loadDrugData();
        setupToolbar();

        // Captured before any toggle, so onBackPressed can compare against the value at open time.
        if (drug != null) {
            initialFavorite = drug.getFavorite();
        }
        updateFavoriteIcon();
        updateNoteIcon();
        showDrugDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the database here ends its use with the screen; clearing the field marks it as
        // gone.
        if (drugDatabase != null) {
            drugDatabase.close();
            drugDatabase = null;
        }
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow goes through onBackPressed, so the refresh flag, the slide
        // animation and the interstitial apply just as for the back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing and resuming the banner with the activity keeps it from loading or refreshing
        // while the screen is not visible.
        if (this.adView != null) {
            this.adView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
    }

}
