/*
 * Loads a Facebook interstitial ad for an activity and starts a pending intent once the ad is
 * over. The constructor sets up a non-cancelable progress dialog and begins loading at once, and
 * the listener then drives the rest. A loaded ad dismisses the dialog and is shown. Closing that
 * ad or a failed load starts the pending intent. Both callbacks share the intent field and clear
 * it after use, so the navigation happens at most once.
 */
package com.velvoro.camerabeauty.photomakeup.Network;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.velvoro.camerabeauty.photomakeup.R;

public class FullScreenClass {
    private InterstitialAd interstitialAd;
    Intent pendingIntent;
    ProgressDialog progressDialog;

    /**
     * Loading begins inside the constructor, so creating the object is all a caller needs to do.
     */
    public FullScreenClass(Activity activity, Intent pendingIntent) {
        this.pendingIntent = pendingIntent;
        this.progressDialog = new ProgressDialog(activity);
        this.progressDialog.setMessage("Please Wait");
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        loadInterstitialAd(activity);
    }

    public void loadInterstitialAd(final Activity activity) {
        // The placement id comes from a string resource.
        this.interstitialAd = new InterstitialAd(activity, activity.getResources().getString(R.string.fb_fullscreen));
        this.interstitialAd.setAdListener(new InterstitialAdListener() {
            public void onAdClicked(Ad ad) {
                Log.d("FullScreenClass", "Interstitial ad clicked!");
            }

            public void onAdLoaded(Ad ad) {
                Log.d("FullScreenClass", "Interstitial ad is loaded and ready to be displayed!");
                FullScreenClass.this.progressDialog.dismiss();
                FullScreenClass.this.interstitialAd.show();
            }

            // On a failed load there is no ad to close, so the pending intent is started at once.
            public void onError(Ad ad, AdError adError) {
                Log.e("FullScreenClass", "Interstitial ad failed to load: " + adError.getErrorMessage());
                if (FullScreenClass.this.pendingIntent != null) {
                    activity.startActivity(FullScreenClass.this.pendingIntent);
                    // Clearing the intent keeps a later callback from starting it a second time.
                    FullScreenClass.this.pendingIntent = null;
                }
            }

            public void onInterstitialDismissed(Ad ad) {
                Log.e("FullScreenClass", "Interstitial ad dismissed.");
                if (FullScreenClass.this.pendingIntent != null) {
                    activity.startActivity(FullScreenClass.this.pendingIntent);
                    // Same at-most-once rule as in onError; a null intent means there is nothing
                    // to start.
                    FullScreenClass.this.pendingIntent = null;
                }
            }

            public void onInterstitialDisplayed(Ad ad) {
                Log.e("FullScreenClass", "Interstitial ad displayed.");
            }

            public void onLoggingImpression(Ad ad) {
                Log.d("FullScreenClass", "Interstitial ad impression logged!");
            }
        });
        // Loading is asynchronous, and results arrive only through the listener set above.
        this.interstitialAd.loadAd();
    }
}
