package app.gallery;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Helper class for binding media content to a {@link MediaView}.
 */
public final class MediaContentBinder {

	/**
     * Sets the media content of the given native ad and returns one of its text values.
     *
     * @param nativeAd The native ad containing the media content.
     * @param mediaView The MediaView where the media content will be set.
     * @return A text value of the native ad.
     */
    public static String bindMediaContent(final NativeAd nativeAd, final MediaView mediaView) {
        // Set the media content to the provided MediaView
        mediaView.setMediaContent(nativeAd.getMediaContent());

        // The returned string comes from the native ad, not the media view, and is read only after
        // the media content has been set.
        return nativeAd.getBody();
    }
}
