/*
 * Listener handed to the mobile ads SDK's initialization from EditPicLife; the SDK calls
 * onInitializationComplete once setup finishes, and this callback keeps no state and starts no
 * work.
 */
package util;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenroro.effect.video.act.EditPicLife;

public class AdsInitCallback implements OnInitializationCompleteListener {
    public AdsInitCallback(EditPicLife activity) {
    }

    /**
     * Ignores the status; the editor has nothing to do once the ad SDK is ready.
     */
    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
