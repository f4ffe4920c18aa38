/*
 * Robolectric tests of the detail screen, each reaching it as a user does through open. open
 * builds a MainActivity, taps a list row and builds the detail activity from the intent that tap
 * started. The tests check which sections show, and that the bookmark, the note and the text size
 * are kept. Each value is changed on one instance and read back from a fresh one, so it must have
 * gone to storage rather than stayed in the view. tearDown clears the static refresh flag that a
 * bookmark change sets.
 */
package com.zenlevio.drugdictionary.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.zenlevio.drugdictionary.MainActivity;
import com.zenlevio.drugdictionary.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class DrugDetailActivityTest {

    @After
    public void tearDown() {
        AppUtils.refreshRequired = false;
    }

    /** Opens the drug at this row of the drug list, as a tap does. */
    private DrugDetailActivity open(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) ((ViewGroup) main.findViewById(R.id.fragment_container)).getChildAt(0);
        shadowOf(list).performItemClick(row);
        return Robolectric.buildActivity(DrugDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private int icon(DrugDetailActivity activity, int id) {
        // Reads which drawable resource the ImageView was given, so the tests compare icons by
        // resource id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsSectionsWithTextAndHidesTheOthers() {
        // Row 3 is Paracetamol, which has no missed-dose or parent text, so those layouts are gone
        // while the filled ones show.
        DrugDetailActivity activity = open(3);
        assertEquals("Paracetamol", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aboutLayout).getVisibility());
        assertEquals("Side effects are rare at the usual doses.",
                ((TextView) activity.findViewById(R.id.sideDescription)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.missedLayout).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.parentLayout).getVisibility());
    }

    @Test
    public void bookmarkSwitchesIconAndIsKept() {
        DrugDetailActivity activity = open(0);
        assertEquals(R.drawable.ic_star_white, icon(activity, R.id.imgFavorite));
        activity.findViewById(R.id.btFavorite).performClick();
        assertEquals(R.drawable.ic_action_favorite_active, icon(activity, R.id.imgFavorite));

        // On fresh instances, drug 0 keeps its bookmark and drug 1 was never bookmarked.
        assertEquals(R.drawable.ic_action_favorite_active, icon(open(0), R.id.imgFavorite));
        assertEquals(R.drawable.ic_star_white, icon(open(1), R.id.imgFavorite));
    }

    /** Opens the note dialog, checks the note it shows, types the new one and taps the button. */
    private void note(DrugDetailActivity activity, String shown, String typed, int button) {
        activity.findViewById(R.id.btNote).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText editText = dialog.findViewById(R.id.editText);
        assertEquals(shown, editText.getText().toString());
        editText.setText(typed);
        dialog.findViewById(button).performClick();
    }

    @Test
    public void noteDialogStoresOnOkOnly() {
        DrugDetailActivity activity = open(1);
        // The note icon shows whether a note is stored; saving an empty note later turns it back
        // to the plain icon.
        note(activity, "", "With food", R.id.okButton);
        assertEquals(R.drawable.ic_noted, icon(activity, R.id.imgNote));

        activity = open(1);
        // Cancel throws away the typed empty text, so the stored note and the noted icon stay.
        note(activity, "With food", "", R.id.cancelButton1);
        assertEquals(R.drawable.ic_noted, icon(activity, R.id.imgNote));
        note(activity, "With food", "", R.id.okButton);
        assertEquals(R.drawable.ic_note, icon(activity, R.id.imgNote));
    }

    @Test
    public void textSizeFollowsTheBarAndIsKeptOnRelease() {
        DrugDetailActivity activity = open(2);
        activity.findViewById(R.id.btFontSize).performClick();
        BottomSheetDialog dialog = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        SeekBar seekBar = dialog.findViewById(R.id.seekBar);
        seekBar.setProgress(30);
        // The size follows the bar while it moves: progress 30 already reads back as 30 from
        // getTextSize, before any release.
        assertEquals(30f, ((TextView) activity.findViewById(R.id.aboutDescription)).getTextSize(), 0f);
        // Only the release stores the size, so a later detail screen, here for drug 1, opens at 30
        // too.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);

        activity = open(1);
        assertEquals(30f, ((TextView) activity.findViewById(R.id.useDescription)).getTextSize(), 0f);

        // A touch and release without dragging keeps the size.
        activity.findViewById(R.id.btFontSize).performClick();
        seekBar = ((BottomSheetDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.seekBar);
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        activity = open(1);
        assertEquals(30f, ((TextView) activity.findViewById(R.id.useDescription)).getTextSize(), 0f);
    }

    @Test
    public void backAndUpCloseAndFlagOnlyAChangedBookmark() {
        DrugDetailActivity activity = open(0);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(AppUtils.refreshRequired);
        // Leaving without a change produces the "Ad" toast and leaves the flag false.
        assertEquals("Ad", ShadowToast.getTextOfLatestToast());

        activity = open(0);
        activity.findViewById(R.id.btFavorite).performClick();
        // The toolbar's Up item closes the screen like back, and a changed bookmark sets the flag
        // that the lists read on resume.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
        assertTrue(AppUtils.refreshRequired);
    }
}
