package app.gallery;

import com.zenroro.effect.tiktik.act.Status1Life;
import com.zenroro.effect.video.MyLoaders;

/**
 * On load failure, clears the activity's interstitialAd and isAdShowing. On success, stores the ad
 * and attaches Status1InterstitialCallback.
 */
public class Status1AdLoadCallback extends j5.d_2 {
    public final Status1Life activity;

    public Status1AdLoadCallback(Status1Life status1Life) {
        this.activity = status1Life;
    }

    @Override
    public void a(com.google.android.gms.ads.e_2 error) {
        this.activity.interstitialAd = null;
        MyLoaders.isAdShowing = false;
    }

    @Override
    public void b(Object loaded) {
        j5.c_2 interstitialAd = (j5.c_2) loaded;
        this.activity.interstitialAd = interstitialAd;
        interstitialAd.a(new Status1InterstitialCallback(this));
    }
}
