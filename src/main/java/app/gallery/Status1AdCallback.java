/*
 * Video lifecycle callback for Status1Life native ads; it stores nothing and does nothing when the
 * video ends.
 */
package app.gallery;

import com.google.android.gms.ads.VideoController;
import com.zenroro.effect.tiktik.act.Status1Life;

public class Status1AdCallback extends VideoController.VideoLifecycleCallbacks {
    public Status1AdCallback(Status1Life status1Life) {
    }

    @Override
    public void onVideoEnd() {
    }
}
