/*
 * Ad video lifecycle listener built with an OPtionLife; it overrides only the end-of-video event
 * and reacts to none.
 */
package util;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.video.act.OPtionLife;

public class AdVideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    public AdVideoCallbacks(OPtionLife activity) {
    }

    /**
     * Does nothing when the home screen's native ad video ends.
     */
    @Override
    public void onVideoEnd() {
    }
}
