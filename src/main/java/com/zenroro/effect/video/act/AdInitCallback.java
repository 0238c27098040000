/*
 * Receives the ad SDK's initialization result and does nothing with it. The PhotoLIfe passed in is
 * not kept, so no screen state changes when initialization ends.
 */
package com.zenroro.effect.video.act;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * Ad SDK initialization listener used when PhotoLIfe starts an export; nothing waits for it.
 */
public class AdInitCallback implements OnInitializationCompleteListener {
    public AdInitCallback(PhotoLIfe photoLIfe) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
