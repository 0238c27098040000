/*
 * Registers a video lifecycle listener for the native ad that does nothing, and it keeps no
 * reference to the PhotoLIfe it is given.
 */
package com.zenroro.effect.video.act;

import com.google.android.gms.ads.VideoController;

/**
 * Video callbacks of PhotoLIfe's native ad; the end of the ad's video needs nothing.
 */
public class NativeAdVideoCallback extends VideoController.VideoLifecycleCallbacks {
    public NativeAdVideoCallback(PhotoLIfe photoLIfe) {
    }

    @Override
    public void onVideoEnd() {
    }
}
