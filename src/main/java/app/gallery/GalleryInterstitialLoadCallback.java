package app.gallery;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.video.MyLoaders;

/**
 * On load failure, clears the activity's interstitialAd and isAdShowing. On success, stores the ad
 * and attaches FullScreenCallback to it.
 */
public class GalleryInterstitialLoadCallback extends j5.d_2 {
    public final StatusGalleryLife activity;

    public GalleryInterstitialLoadCallback(StatusGalleryLife statusGalleryLife) {
        this.activity = statusGalleryLife;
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
        interstitialAd.a(new FullScreenCallback(this));
    }
}
