/*
 * Drives the donation screen under Robolectric and reaches it the way a user does: MainActivity is
 * built, its drawer item is fired, and the intent that item started is used to launch
 * DonationActivity. The billing stub's static test-purchase switch decides whether a store flow
 * cancels or succeeds, so tearDown turns it off to keep one test's purchases out of the next. Rows
 * are read through the RecyclerView only after the main looper is idled, so pending layout and
 * click updates have run before a holder is looked up.
 */
package com.zenlevio.drugdictionary.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.google.android.material.navigation.NavigationView;
import com.zenlevio.drugdictionary.MainActivity;
import com.zenlevio.drugdictionary.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DonationActivityTest {
    private ActivityController<DonationActivity> controller;
    private DonationActivity activity;

    /** Opens the screen from the drawer's donate item. */
    @Before
    public void setUp() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.drawer_thanks, 0);
        // setup() runs create, start, postCreate, resume and visible, so the screen is fully live
        // before any test touches it.
        controller = Robolectric.buildActivity(DonationActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        BillingClient.setTestPurchase(false);
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, and that
        // null makes this line throw NullPointerException.
        return ((RecyclerView) activity.findViewById(R.id.rvDonationOptions)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsFiveOptions() {
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rvDonationOptions)).getAdapter().getItemCount());
        assertEquals("Buy us a coffee", text(row(1), R.id.tvDonationTitle));
        assertEquals("$0.99", text(row(1), R.id.tvDonationAmount));
        assertEquals("Our warmest thanks", text(row(4), R.id.tvDonationDescription));
    }

    @Test
    public void tapHighlightsOnlyThatOption() {
        row(0).performClick();
        row(2).performClick();
        // Row 0 was tapped first, so finding it GONE shows that a later tap clears the earlier
        // choice and not just adds a new one.
        for (int i = 0; i < 5; i++) {
            assertEquals(i == 2 ? View.VISIBLE : View.GONE, row(i).findViewById(R.id.ivSelected).getVisibility());
        }
    }

    @Test
    public void donateWithoutChoiceAsksForOne() {
        activity.findViewById(R.id.btnDonate).performClick();
        assertEquals("Please choose a donation first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void donateBuysNothingFromTheStoreAsItComes() {
        row(3).performClick();
        activity.findViewById(R.id.btnDonate).performClick();
        // With testPurchase off, the stub reports USER_CANCELED with no purchases during the
        // click, and the screen is expected to show no toast for that.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void storeAnswerReachesTheUser() {
        BillingClient.setTestPurchase(true);
        row(3).performClick();
        activity.findViewById(R.id.btnDonate).performClick();
        // With testPurchase on, the stub calls back with OK and one purchase before performClick
        // returns, so the toast already exists here.
        assertEquals("Success thanks", ShadowToast.getTextOfLatestToast());

        // Calls the screen's callback directly with null as its second argument; the expected
        // toast shows that this case is reported as a failure.
        activity.onPurchaseUpdated("monthly_dictionary", null);
        assertEquals("False thanks", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelAndBackCloseTheScreen() {
        activity.findViewById(R.id.btnCancel).performClick();
        assertTrue(activity.isFinishing());
        // Running setUp again builds a new MainActivity and DonationActivity, because the first
        // screen is already finishing.
        setUp();
        activity.findViewById(R.id.btnBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingEndsTheBillingConnection() {
        // Reaches the private billingHelper field and then its billingClient field by reflection,
        // so renaming either field breaks this test.
        BillingClient client = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "billingHelper"), "billingClient");
        assertTrue(client.isReady());
        // The check runs only after all three steps, so it cannot tell which step ended the
        // connection.
        controller.pause().stop().destroy();
        assertFalse(client.isReady());
    }
}
