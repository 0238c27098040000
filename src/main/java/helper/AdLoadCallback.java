/*
 * Tracks one interstitial ad's lifetime for VidMakerLife. A successful load stores the ad on the
 * activity and attaches a content callback. A failed load, a failed show or a dismissal drops the
 * stored reference and resets the shared isAdShowing flag.
 */
package helper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.VidMakerLife;

/**
 * Interstitial load callback of VidMakerLife: keeps the loaded ad in activity.interstitialAd
 * (shown from the frame list's store row) and clears it and MyLoaders.isAdShowing on failure or
 * after the ad is closed.
 */
public class AdLoadCallback extends InterstitialAdLoadCallback {
    final VidMakerLife activity;

    public AdLoadCallback(VidMakerLife activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        activity.interstitialAd = interstitialAd;
        // Attached on load, before the ad can be shown, so both ways a show can end reset the
        // stored ad and the flag.
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                activity.interstitialAd = null;
                MyLoaders.isAdShowing = false;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                activity.interstitialAd = null;
                MyLoaders.isAdShowing = false;
            }
        });
    }
}
