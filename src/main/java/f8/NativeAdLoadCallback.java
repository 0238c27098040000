package f8;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.video.act.PhotoLIfe;

/**
 * Video callbacks of PhotoLIfe's native ad; the end of the ad's video needs nothing.
 */
public class NativeAdLoadCallback extends VideoController.VideoLifecycleCallbacks {
    public NativeAdLoadCallback(PhotoLIfe photoLIfe) {
    }

    @Override
    public void onVideoEnd() {
    }
}
