package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for Google's banner ad view, which no registry here serves. It fetches nothing:
 * loadAd shows a plain placeholder banner and tells the listener that the ad loaded.
 */
public class AdView extends TextView {
    private AdListener adListener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Unlike the real AdView, this fetches nothing and reports onAdLoaded at once.
     */
    public void loadAd(AdRequest adRequest) {
        setText("Ad");
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
