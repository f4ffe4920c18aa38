package com.google.android.gms.ads;

/** Stand-in for Google's ad listener: only the callback that the app overrides. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
