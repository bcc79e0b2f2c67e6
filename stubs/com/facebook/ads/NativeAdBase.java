// Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): only what Network/*.java calls.
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/** Loads at once and reports onAdLoaded. */
public abstract class NativeAdBase implements Ad {
    private NativeAdListener listener;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Succeeds at once, unlike the SDK's network load.
     */
    public void loadAd() {
        listener.onAdLoaded(this);
    }

    /** What render() returns: a plain view that reads "Ad". */
    static View placeholder(Context context) {
        TextView view = new TextView(context);
        view.setText("Ad");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
