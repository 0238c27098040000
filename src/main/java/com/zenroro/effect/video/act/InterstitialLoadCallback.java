/*
 * Keeps PhotoLIfe's interstitialAd field and the shared MyLoaders.isAdShowing flag in step with
 * the ad's life. A stored ad lasts until it is dismissed or fails to show, and every end state
 * leaves both cleared.
 */
package com.zenroro.effect.video.act;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenroro.effect.video.MyLoaders;

/**
 * On load failure, clears PhotoLIfe's interstitialAd and isAdShowing. On success, stores the ad;
 * once it is dismissed or fails to show, both are cleared again.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final PhotoLIfe activity;

    public InterstitialLoadCallback(PhotoLIfe photoLIfe) {
        this.activity = photoLIfe;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        // The callback belongs to this ad only; once it closes or fails to show, the field is
        // null, and another load is needed before showing again.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
                MyLoaders.isAdShowing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failure to show is handled exactly like a dismissal.
                activity.interstitialAd = null;
                MyLoaders.isAdShowing = false;
            }
        });
    }
}
