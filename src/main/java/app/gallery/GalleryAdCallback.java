/*
 * Video lifecycle callback for gallery native ads; it stores nothing from the activity and does
 * nothing when the video ends.
 */
package app.gallery;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class GalleryAdCallback extends VideoController.VideoLifecycleCallbacks {
    public GalleryAdCallback(StatusGalleryLife statusGalleryLife) {
    }

    @Override
    public void onVideoEnd() {
    }
}
