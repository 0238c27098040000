package app.maker.gallery;

import com.google.android.gms.ads.LoadAdError;
import com.zenroro.effect.video.MyLoaders;

/**
 * a handles load failure by clearing the ad and the flag. b handles success.
 */
public class InterstitialLoadCallback extends j5.d_2 {
    final CreationAdapter owner;

    public InterstitialLoadCallback(CreationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void a(LoadAdError loadAdError) {
        owner.interstitialAd = null;
        MyLoaders.adShowing = false;
    }
    @Override
    public void b(Object ad) {
        // Stores the loaded ad on the adapter and attaches a listener that clears it again after
        // use.
        j5.c_2 adCreationAdapter = (j5.c_2) ad;
        owner.interstitialAd = adCreationAdapter;
        adCreationAdapter.a(new InterstitialAdListener(this));
    }
}
