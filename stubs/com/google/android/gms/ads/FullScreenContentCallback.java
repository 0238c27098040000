// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.FullScreenContentCallback.
// Events of a shown full-screen ad; the stand-in never shows one, so these are only called by a real ad.
package com.google.android.gms.ads;

/**
 * Lacks the SDK's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
