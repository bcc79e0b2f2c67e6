// Stand-in for the Facebook Audience Network ad SDK (an ad service, not rebuilt): only what Network/*.java calls.
package com.facebook.ads;

public interface Ad {
}
