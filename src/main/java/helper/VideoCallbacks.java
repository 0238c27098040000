/*
 * Video lifecycle callbacks for the share screen's native ad. The constructor ignores its activity
 * and keeps nothing.
 */
package helper;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.video.act.SHareLife;

public class VideoCallbacks extends VideoController.VideoLifecycleCallbacks {
    public VideoCallbacks(SHareLife activity) {
    }

    /**
     * Does nothing when the share screen's native ad video ends.
     */
    @Override
    public void onVideoEnd() {
    }
}
