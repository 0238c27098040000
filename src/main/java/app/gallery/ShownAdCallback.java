/*
 * Video lifecycle callback for native ads in the StatusShown activity; it stores nothing and does
 * nothing when the video ends.
 */
package app.gallery;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.tiktik.act.StatusShown;

public class ShownAdCallback extends VideoController.VideoLifecycleCallbacks {
    public ShownAdCallback(StatusShown statusShown) {
    }

    @Override
    public void onVideoEnd() {
    }
}
