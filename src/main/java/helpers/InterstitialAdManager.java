/*
 * Starts an ad load in the constructor and keeps the ad only once onAdLoaded delivers it; a load
 * that never succeeds leaves the field null. Until then showAd does nothing. After showing, it
 * clears the field, so each manager shows at most one ad and later calls do nothing.
 */
package helpers;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Asks for one interstitial ad when created and shows it once, when showAd is called after it
 * has loaded.
 */
public class InterstitialAdManager {
    /** Google's published test unit for interstitials. */
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private final Activity activity;
    private InterstitialAd interstitialAd;

    public InterstitialAdManager(Activity activity) {
        this.activity = activity;
        InterstitialAd.load(activity, AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    public void showAd() {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
            interstitialAd = null;
        }
    }
}
