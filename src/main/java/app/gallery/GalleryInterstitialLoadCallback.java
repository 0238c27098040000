/*
 * Records the result of an interstitial ad load in the gallery activity's interstitialAd field,
 * holding the loaded ad or null after a failure.
 */
package app.gallery;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.video.MyLoaders;

public class GalleryInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final StatusGalleryLife activity;

    public GalleryInterstitialLoadCallback(StatusGalleryLife statusGalleryLife) {
        this.activity = statusGalleryLife;
    }

    /**
     * A failed load leaves the field null and sets the shared static MyLoaders.isAdShowing flag
     * back to false.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        this.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    /**
     * A FullScreenCallback built from this object is attached, so events after the ad is shown are
     * routed to it.
     */
    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.setFullScreenContentCallback(new FullScreenCallback(this));
    }
}
