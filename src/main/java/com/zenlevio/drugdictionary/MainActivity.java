/*
 * Runs the app's main screen: a toolbar with a side navigation drawer, a fragment container that
 * starts on the drug list, and a bottom banner ad. Drawer items either swap the fragment and
 * title, or launch rating, feedback or donation actions. The banner is hidden while the drawer is
 * open and shown again when it closes. Back presses go through a fixed order: close the drawer,
 * then offer a one-time rating prompt on exit, then require a second press within two seconds to
 * leave. The AdView is paused, resumed and destroyed alongside the activity.
 */
package com.zenlevio.drugdictionary;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.zenlevio.drugdictionary.iap.DonationActivity;
import fragments.BookmarksFragment;
import fragments.DrugListFragment;
import fragments.PrivacyPolicyFragment;
import helpers.RatingDialog;
import helpers.RatingDialog.RatingCallback;
import utils.AppUtils;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Created once in onCreate and reused; showRatingDialog dereferences it, so it must not run
     * before onCreate.
     */
    private RatingDialog ratingDialog = null;
    /**
     * Set by a first back press and reset two seconds later; a second press while it is true lets
     * the activity close.
     */
    private boolean exitPending = false;
    private DrawerLayout drawerLayout;
    private AdView adView;
    private AdRequest adRequest;

    /**
     * The ad frame is revealed with a slide-in from the bottom only in onAdLoaded, so the slot
     * stays hidden until an ad actually arrives. Must run after setContentView, since it looks up
     * views.
     */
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

    /**
     * Shows or hides the frame and the banner together. GONE rather than INVISIBLE, so a hidden
     * slot takes no space. The drawer toggle calls it with false on open and true on close.
     */
    public void setAdVisible(boolean isVisible) {
        if (isVisible) {
            FrameLayout frame = findViewById(R.id.frame_adview);
            if (frame != null) {
                frame.setVisibility(View.VISIBLE);
            }
            if (adView == null) {
                return;
            }
            adView.setVisibility(View.VISIBLE);
            return;
        }
        FrameLayout frame = findViewById(R.id.frame_adview);
        if (frame != null) {
            frame.setVisibility(View.GONE);
        }
        if (adView == null) {
            return;
        }
        adView.setVisibility(View.GONE);
    }

    /**
     * Rating clears "isFirstRunExit", so later back presses skip this prompt. Cancelling closes
     * the activity but leaves the flag set, so the prompt returns on the next exit attempt.
     */
    public void showRatingDialog() {
        ratingDialog.show(1, new RatingCallback() {
            @Override
            public void onRate() {
                MainActivity.this.getSharedPreferences("PrefsAppExit", MODE_PRIVATE).edit().putBoolean("isFirstRunExit", false).apply();
                AppUtils.rateApp(MainActivity.this);
                if (ratingDialog != null) {
                    ratingDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
                if (ratingDialog != null) {
                    ratingDialog.dismiss();
                }
                MainActivity.this.finish();
            }
        }, getResources().getString(R.string.rating_confirmation));
    }

    /**
     * Replaces whatever fragment is in the container and commits at once. Each call needs a fresh
     * transaction, because a committed one cannot be reused.
     */
    public void replaceFragment(FragmentTransaction fragmentTransaction, Fragment newFragment) {
        fragmentTransaction.replace(R.id.fragment_container, newFragment);
        fragmentTransaction.commit();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The transaction is begun for every item but committed only for the drug, bookmark and
        // policy items. Rate, feedback and donation leave the current fragment and title
        // unchanged.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (itemId == R.id.nav_drug) {
            replaceFragment(fragmentTransaction, new DrugListFragment());
            setTitle(getResources().getString(R.string.drug));
        } else if (itemId == R.id.nav_bookmark) {
            replaceFragment(fragmentTransaction, new BookmarksFragment());
            setTitle(getResources().getString(R.string.bookmarks));
        } else if (itemId == R.id.drawer_rate_us) {
            AppUtils.rateApp(this);
            Toast.makeText(this, getResources().getString(R.string.thank_for_your_review), Toast.LENGTH_SHORT).show();
        } else if (itemId == R.id.drawer_feedback) {
            AppUtils.sendFeedback(this);
        } else if (itemId == R.id.drawer_policy) {
            replaceFragment(fragmentTransaction, new PrivacyPolicyFragment());
            setTitle(getResources().getString(R.string.privacy_policy));
        } else if (itemId == R.id.drawer_thanks) {
            startActivity(new Intent(this, DonationActivity.class));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
        // Returning true marks the item as handled, so the navigation view shows it as selected.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Priority order: an open drawer is closed first, then the first-run rating prompt, then
        // the two-press exit.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (getSharedPreferences("PrefsAppExit", MODE_PRIVATE).getBoolean("isFirstRunExit", true)) {
            showRatingDialog();
        } else if (this.exitPending) {
            super.onBackPressed();
        } else {
            // Example: a press at 0 s sets the flag and shows the toast. A press at 1.5 s finishes
            // the activity. A press at 2.5 s instead finds the flag reset and starts a new
            // two-second window.
            this.exitPending = true;
            Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();
            // Handler() binds to the current thread's looper, here the main thread, so the reset
            // runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The drug list is the start screen, so its title and fragment are set directly; no
        // navigation item fires at startup.
        setTitle(getResources().getString(R.string.drug));

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, new DrugListFragment());
        fragmentTransaction.commit();

        this.drawerLayout = findViewById(R.id.drawer_layout);

        // Overrides the open/close callbacks so the banner does not sit over or beside an open
        // drawer.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, this.drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                MainActivity.this.setAdVisible(false);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                MainActivity.this.setAdVisible(true);
            }
        };
        this.drawerLayout.addDrawerListener(drawerToggle);
        // Aligns the toolbar's drawer icon with the drawer's current open or closed state.
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours instead of a uniform tint.
        navigationView.setItemIconTintList(null);
        if (this.ratingDialog == null) {
            this.ratingDialog = new RatingDialog(this);
        }
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwarding destroy, pause and resume to the AdView stops its loading and refreshing
        // along with the activity.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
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
