/*
 * Delivers the result of the interstitial load that CreationAdapter starts, storing the ad in that
 * adapter's interstitialAd field. On success it attaches an InterstitialAdListener, which reaches
 * the adapter through this callback's owner field to clear the ad once it closes.
 */
package app.maker.gallery;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenroro.effect.video.MyLoaders;

/**
 * onAdFailedToLoad handles load failure by clearing the ad and the flag. onAdLoaded handles success.
 */
public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    final CreationAdapter owner;

    public InterstitialLoadCallback(CreationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        owner.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        owner.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new InterstitialAdListener(this));
    }
}
