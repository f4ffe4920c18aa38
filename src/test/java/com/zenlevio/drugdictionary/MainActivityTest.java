/*
 * Robolectric tests that drive the main screen as a user would. setUp builds a MainActivity that
 * is created, started and resumed. The helpers open the navigation drawer and tap its items, read
 * the list in the fragment container, and tap a row to build the DrugDetailActivity that the tap's
 * intent names. The checks cover the bundled drug data, the drawer's titles and actions, the
 * banner's visibility and the back-press sequence. tearDown resets AppUtils.refreshRequired
 * because it is static and would otherwise carry over into the next test.
 */
package com.zenlevio.drugdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zenlevio.drugdictionary.activities.DrugDetailActivity;
import com.zenlevio.drugdictionary.iap.DonationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import utils.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        AppUtils.refreshRequired = false;
    }

    private ListView list() {
        // The list is the container's first child, since DrugListFragment returns the ListView
        // itself as its view.
        return (ListView) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list().getCount(); i++) {
            // Each item prints through Drug.toString, so the result is the names, each followed by
            // ';', e.g. "Ibuprofen;".
            names.append(list().getItemAtPosition(i)).append(';');
        }
        return names.toString();
    }

    private DrawerLayout drawer() {
        return activity.findViewById(R.id.drawer_layout);
    }

    /** Opens the drawer and taps the item, as a user does. */
    private void select(int itemId) {
        // Opening without animation puts the drawer straight into the open state, so the menu tap
        // acts on an open drawer.
        drawer().openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        // Runs the work the tap posted to the main thread before the checks read the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawerClosing());
    }

    /** The drawer's slide never ends under Robolectric, so its closing flag stands for closed. */
    private boolean drawerClosing() {
        int openState = ReflectionHelpers.getField(activity.findViewById(R.id.nav_view).getLayoutParams(), "openState");
        return (openState & 4) != 0;
    }

    private DrugDetailActivity tap(int row) {
        // The started intent is read from the shadow and used to build the detail screen by hand,
        // because Robolectric starts no activity on its own.
        shadowOf(list()).performItemClick(row);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(DrugDetailActivity.class, intent).setup().get();
    }

    @Test
    public void startShowsDrugListAndBanner() {
        assertEquals("Drug", activity.getTitle());
        // The names come in id order, the order DrugDatabase.query always uses.
        assertEquals("Amoxicillin;Ibuprofen;Metformin;Paracetamol;", names());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.frame_adview).getVisibility());
    }

    @Test
    public void tapOpensThatDrug() {
        DrugDetailActivity detail = tap(1);
        assertEquals("Ibuprofen", detail.getSupportActionBar().getTitle());
    }

    @Test
    public void bookmarksListReloadsWhenABookmarkChanged() {
        select(R.id.nav_bookmark);
        assertEquals("Bookmarks", activity.getTitle());
        // Empty, because no drug starts bookmarked.
        assertEquals("", names());

        select(R.id.nav_drug);
        assertEquals("Drug", activity.getTitle());
        DrugDetailActivity detail = tap(1);
        detail.findViewById(R.id.btFavorite).performClick();
        // Backing out after changing a bookmark sets refreshRequired; selecting Bookmarks again
        // then shows the newly bookmarked drug.
        detail.onBackPressed();
        select(R.id.nav_bookmark);
        assertEquals("Ibuprofen;", names());

        // Row 0 of the bookmarks list is Ibuprofen, so this tap removes the only bookmark.
        detail = tap(0);
        detail.findViewById(R.id.btFavorite).performClick();
        detail.onBackPressed();
        // Pausing and resuming runs the fragment's onResume, which sees the flag, reloads the now
        // empty list and clears the flag.
        controller.pause().resume();
        assertEquals("", names());
        assertFalse(AppUtils.refreshRequired);
    }

    @Test
    public void privacyPolicyShowsItsText() {
        select(R.id.drawer_policy);
        assertEquals("Privacy policy", activity.getTitle());
        ViewGroup scroll = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("bookmarks, notes and text size"));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        select(R.id.drawer_rate_us);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The store app's URI is tried first; the web address is used only when starting that
        // intent fails, which doesn't happen here.
        assertEquals("market://details?id=com.zenlevio.drugdictionary", intent.getDataString());
        assertEquals("Thank you for your review!", ShadowToast.getTextOfLatestToast());
        assertEquals("Drug", activity.getTitle());
    }

    @Test
    public void feedbackStartsAnEmail() {
        select(R.id.drawer_feedback);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, intent.getAction());
        assertEquals("mailto:support@zenlevio.com", intent.getDataString());
        assertEquals("Drug Dictionary", intent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void donateOpensTheDonationScreen() {
        select(R.id.drawer_thanks);
        assertEquals(DonationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerHidesTheBannerWhileOpen() {
        View frame = activity.findViewById(R.id.frame_adview);
        drawer().openDrawer(GravityCompat.START, false);
        // The banner is hidden when the drawer opens and shown again when it closes.
        assertEquals(View.GONE, frame.getVisibility());
        drawer().closeDrawer(GravityCompat.START, false);
        assertEquals(View.VISIBLE, frame.getVisibility());
    }

    @Test
    public void backClosesDrawerThenAsksForRatingThenNeedsTwoPresses() {
        drawer().openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // With the drawer open, back only closes it and brings up no rating dialog.
        assertTrue(drawerClosing());
        assertEquals(null, ShadowDialog.getLatestDialog());
        drawer().closeDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you find this app useful? Please rate it before you go.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());

        // A fresh activity asks for a rating again on its first back press; this time the user
        // picks Rate.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.zenlevio.drugdictionary", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.isFinishing());

        // Once rated, back no longer asks; the first press only shows the exit hint.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 2.1 s lets the double-press window run out, so the next press counts as a first
        // press again and only the press right after it exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
