/*
 * Video lifecycle callbacks for the store's native ad. The constructor ignores its activity and
 * keeps no state.
 */
package common;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.video.store.WebLife;

public class AdVideoListener extends VideoController.VideoLifecycleCallbacks {
    public AdVideoListener(WebLife activity) {
    }

    /**
     * Does nothing when the store's native ad video ends.
     */
    @Override
    public void onVideoEnd() {
    }
}
