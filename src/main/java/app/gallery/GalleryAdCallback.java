package app.gallery;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class GalleryAdCallback extends com.google.android.gms.ads.g_2.a_2 {
    public GalleryAdCallback(StatusGalleryLife statusGalleryLife) {
    }

    /**
     * Does nothing; the activity argument passed in is discarded.
     */
    @Override
    public void a() {
    }
}
