package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google's interstitial ad, which no registry here serves. Loading fetches nothing
 * and always succeeds; show() puts up a plain "Ad" placeholder instead of a full-screen ad.
 */
public class InterstitialAd {
    /**
     * Unlike the real load, this fetches nothing, never fails and calls back before returning.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback callback) {
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        Toast.makeText(activity, "Ad", Toast.LENGTH_SHORT).show();
    }
}
