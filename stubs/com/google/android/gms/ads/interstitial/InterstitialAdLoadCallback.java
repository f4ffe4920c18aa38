package com.google.android.gms.ads.interstitial;

/** Stand-in for Google's interstitial load callback: only the callback that the app overrides. */
public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
