package app.gallery;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding text items to a {@link NativeAdView}.
 */
public final class NativeAdTextViewsBinder {

	/**
     * Binds media, headline, body, and call-to-action views to the given NativeAdView.
     *
     * @param adView             The native ad view to which the elements will be attached.
     * @param mediaView          The view for the media item.
     * @param headlineViewId     The resource id of the headline view.
     * @param bodyViewId         The resource id of the body view.
     * @param callToActionViewId The resource id of the call-to-action view.
     */
    public static void bindMediaHeadlineBodyCta(final NativeAdView adView, final MediaView mediaView, final int headlineViewId, final int bodyViewId, final int callToActionViewId) {
        // These registrations have to come before binders that read views back through the ad
        // view's getters. The media view is passed in, while the other views are found by id
        // within the ad view.
        adView.setMediaView(mediaView); // Set the media view.

		// Attach headline view.
        adView.setHeadlineView(adView.findViewById(headlineViewId));
		
        adView.setBodyView(adView.findViewById(bodyViewId)); // Attach body view.
        adView.setCallToActionView(adView.findViewById(callToActionViewId)); // Attach call-to-action view.
    }
}
