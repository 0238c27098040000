package app.maker.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zenroro.effect.video.MyLoaders;

/**
 * On dismissal or failure to show, drops the adapter's ad reference so it is not reused, and
 * clears isAdShowing.
 */
public class InterstitialAdListener extends FullScreenContentCallback {
    final InterstitialLoadCallback owner;

    public InterstitialAdListener(InterstitialLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        owner.owner.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        owner.owner.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
