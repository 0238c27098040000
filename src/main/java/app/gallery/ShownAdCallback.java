package app.gallery;

import com.zenroro.effect.tiktik.act.StatusShown;

public class ShownAdCallback extends com.google.android.gms.ads.g_2.a_2 {
    public ShownAdCallback(StatusShown statusShown) {
    }

    /**
     * Does nothing; the activity argument passed in is discarded.
     */
    @Override
    public void a() {
    }
}
