package app.gallery;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding media text to a {@link NativeAdView}.
 */
public final class MediaTextBinder {

	/**
     * Sets the headline text and returns the media view of the given native ad view.
     *
     * @param nativeAd The native ad containing the text to be displayed.
     * @param mediaHeadlineView The TextView where the media headline will be set.
     * @param adView The NativeAdView whose media view is returned.
     * @return The MediaView associated with the NativeAdView.
     */
    public static MediaView bindMediaText(final NativeAd nativeAd, final TextView mediaHeadlineView, final NativeAdView adView) {
        // Set the media headline text to the media headline view
        mediaHeadlineView.setText(nativeAd.getHeadline());
        
        // Return the media view associated with the ad view
        return adView.getMediaView();
    }
}
