// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.VideoController.
// Controls an ad's video. hasVideoContent() is false unless the controller was made with
// VideoController(true) (stand-in only, for a test's own NativeAd); the stand-in plays no video, so the
// lifecycle callbacks are only stored.
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean hasVideoContent;
    private VideoLifecycleCallbacks callbacks;

    public VideoController() {
        this(false);
    }

    public VideoController(boolean hasVideoContent) {
        this.hasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return hasVideoContent;
    }

    public void setVideoLifecycleCallbacks(VideoLifecycleCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public VideoLifecycleCallbacks getVideoLifecycleCallbacks() {
        return callbacks;
    }

    /**
     * Only onVideoEnd here; the SDK's callbacks also have onVideoStart, onVideoPlay, onVideoPause
     * and onVideoMute.
     */
    public abstract static class VideoLifecycleCallbacks {
        public void onVideoEnd() {
        }
    }
}
