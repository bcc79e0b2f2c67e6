// Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): only what Network/*.java calls.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class NativeBannerAdView {
    public enum Type { HEIGHT_120 }

    /**
     * Ignores type, unlike the SDK, which renders at that height.
     */
    public static View render(Context context, NativeBannerAd nativeBannerAd, Type type) {
        return NativeAdBase.placeholder(context);
    }
}
