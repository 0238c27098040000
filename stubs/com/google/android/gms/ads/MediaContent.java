// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.MediaContent.
// The media (image or video) of a native ad, with its video controller.
package com.google.android.gms.ads;

/**
 * Unlike the SDK's, has no getAspectRatio().
 */
public interface MediaContent {
    VideoController getVideoController();
}
