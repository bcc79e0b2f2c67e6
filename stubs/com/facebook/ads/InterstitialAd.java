// Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): only what Network/*.java calls.
package com.facebook.ads;

import android.content.Context;

/** Loads at once; show() reports displayed and then dismissed, as if the user closed the ad. */
public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        listener.onAdLoaded(this);
    }

    public void show() {
        listener.onInterstitialDisplayed(this);
        listener.onInterstitialDismissed(this);
    }
}
