/*
 * Keeps the Status1Life activity's interstitialAd field matched to the result of an interstitial
 * load.
 */
package app.gallery;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenroro.effect.tiktik.act.Status1Life;
import com.zenroro.effect.video.MyLoaders;

public class Status1AdLoadCallback extends InterstitialAdLoadCallback {
    public final Status1Life activity;

    public Status1AdLoadCallback(Status1Life status1Life) {
        this.activity = status1Life;
    }

    /**
     * On failure the field is cleared and the shared MyLoaders.isAdShowing flag goes back to
     * false.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new Status1InterstitialCallback(this));
    }
}
