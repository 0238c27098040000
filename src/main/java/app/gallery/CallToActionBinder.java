package app.gallery;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding call-to-action buttons to a {@link NativeAdView}.
 */
public final class CallToActionBinder {
	
	/**
     * Sets the visibility of the call-to-action view of the given native ad view.
     *
     * @param adView           The native ad view whose call-to-action view is shown or hidden.
     * @param visibility       The visibility state of the call-to-action view.
     * @return The view for the call-to-action button.
     */
    public static View bindCallToAction(final NativeAdView adView, final int visibility) {
        // Set the visibility for the call-to-action view
        adView.getCallToActionView().setVisibility(visibility);
        
        // Return the call-to-action view
        return adView.getCallToActionView();
    }
}
