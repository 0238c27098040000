/*
 * Ad video lifecycle listener created from VidDwnLife; it overrides only the end-of-video event
 * and holds no state.
 */
package utils;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.video.act.VidDwnLife;

public class MediaVideoCallback extends VideoController.VideoLifecycleCallbacks {
    public MediaVideoCallback(VidDwnLife vidDwnLife) {
    }

    /**
     * Does nothing; the activity argument passed in is discarded.
     */
    @Override
    public void onVideoEnd() {
    }
}
