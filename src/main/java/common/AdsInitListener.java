/*
 * Receives the ad SDK's initialization result and discards it. The activity passed to the
 * constructor is not kept.
 */
package common;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenroro.effect.video.store.WebLife;

/**
 * Ad SDK initialization listener used when WebLife starts a download; nothing waits for it.
 */
public class AdsInitListener implements OnInitializationCompleteListener {
    public AdsInitListener(WebLife activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
