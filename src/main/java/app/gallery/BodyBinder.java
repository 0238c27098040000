package app.gallery;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding body data to a {@link NativeAdView}.
 */
public final class BodyBinder {

	/**
     * Sets the visibility of the body view of the given native ad view.
     *
     * @param adView The native ad view whose body view is shown or hidden.
     * @param visibility The visibility state of the body view.
     * @return The view used for the body.
     */
    public static View bindBody(final NativeAdView adView, final int visibility) {
        // Acts on the body view already registered on the ad view, so registration must happen
        // first; the caller gets that same view back.
        adView.getBodyView().setVisibility(visibility); // Set the visibility of the body view.
        return adView.getBodyView(); // Return the body view.
    }
}
