package app.gallery;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class GalleryAdLoadListener implements n5.c_2 {
    public GalleryAdLoadListener(StatusGalleryLife statusGalleryLife) {
    }

    /**
     * Ignores the status; the activity argument is not kept.
     */
    @Override
    public void a(n5.b_2 status) {
    }
}
