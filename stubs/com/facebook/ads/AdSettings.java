// Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): only what Network/*.java calls.
package com.facebook.ads;

public class AdSettings {
    /**
     * Does nothing here; the SDK records the test device.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
