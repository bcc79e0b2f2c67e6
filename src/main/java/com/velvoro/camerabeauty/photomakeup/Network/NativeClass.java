/*
 * Fills a given LinearLayout with a Facebook native ad rendered at the 300 height type. Creating
 * the object starts the load. The layout is changed only once an ad arrives, so its earlier
 * contents stay in place if loading fails. Each load also registers a test device id from
 * resources with the ad settings.
 */
package com.velvoro.camerabeauty.photomakeup.Network;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.velvoro.camerabeauty.photomakeup.R;

public class NativeClass {
    NativeAd nativeAd;

    public NativeClass(Activity activity, LinearLayout linearLayout) {
        loadNativeAd(activity, linearLayout);
    }

    public void loadNativeAd(final Activity activity, final LinearLayout linearLayout) {
        this.nativeAd = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_ads_id));
        // Registering the test device makes the SDK serve test ads to that device, and this runs
        // on every load.
        AdSettings.addTestDevice(activity.getResources().getString(R.string.fbaddtestdevice));
        this.nativeAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // Rendering uses the SDK's own template, not a custom layout.
                View render = NativeAdView.render(activity, nativeAd, NativeAdView.Type.HEIGHT_300);
                // Old contents are removed so that only the new ad view remains.
                linearLayout.removeAllViews();
                linearLayout.addView(render);
            }

            public void onError(Ad ad, AdError adError) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onMediaDownloaded(Ad ad) {
            }
        });
        this.nativeAd.loadAd();
    }
}
