// Stand-in for Google Mobile Ads (an ad service, not served by any registry here):
// com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback, the result of InterstitialAd.load.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {
    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
