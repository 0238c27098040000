package app.gallery;

import com.zenroro.effect.video.MyLoaders;

/**
 * Both a and b clear the Status1Life interstitialAd and reset isAdShowing; c does nothing.
 */
public class Status1InterstitialCallback extends i5.h_2 {
    public final Status1AdLoadCallback activity;

    public Status1InterstitialCallback(Status1AdLoadCallback status1AdLoadCallback) {
        this.activity = status1AdLoadCallback;
    }

    @Override
    public void a() {
        this.activity.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void b(com.google.android.gms.ads.a_2 adError) {
        this.activity.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void c() {
    }
}
