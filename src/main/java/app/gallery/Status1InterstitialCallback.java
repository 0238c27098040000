package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zenroro.effect.video.MyLoaders;

/**
 * Dismissal and failure to show both clear the Status1Life interstitialAd and reset isAdShowing;
 * a shown ad needs nothing.
 */
public class Status1InterstitialCallback extends FullScreenContentCallback {
    public final Status1AdLoadCallback owner;

    public Status1InterstitialCallback(Status1AdLoadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        this.owner.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        this.owner.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
