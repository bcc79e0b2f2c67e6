/*
 * Fills a given LinearLayout with a Facebook native banner ad. Creating the object starts the
 * load. The layout is emptied at once and gets the rendered banner only when the ad loads. On an
 * error the layout stays empty, and the other callbacks do nothing.
 */
package com.velvoro.camerabeauty.photomakeup.Network;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.velvoro.camerabeauty.photomakeup.R;

public class NativeBanner {
    NativeBannerAd nativeBannerAd;

    public NativeBanner(Activity activity, LinearLayout linearLayout) {
        loadNativeBanner(activity, linearLayout);
    }

    public void loadNativeBanner(final Activity activity, final LinearLayout linearLayout) {
        // Emptying first means an old ad does not stay on screen while the new one loads, or after
        // a failed load.
        linearLayout.removeAllViews();
        this.nativeBannerAd = new NativeBannerAd(activity, activity.getResources().getString(R.string.fb_native_banner_ad_id));
        this.nativeBannerAd.setAdListener(new NativeAdListener() {
            public void onAdClicked(Ad ad) {
            }

            public void onAdLoaded(Ad ad) {
                // The SDK template renders the ad as a view of the fixed 120 height type.
                View render = NativeBannerAdView.render(activity, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_120);
                // Clearing again leaves the layout holding exactly one ad view after the add.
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
        this.nativeBannerAd.loadAd();
    }
}
