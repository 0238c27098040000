package app.gallery;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding price data to a {@link NativeAdView}.
 */
public final class PriceBinder {

	/**
     * Sets the visibility of the price view of the given native ad view.
     *
     * @param adView The native ad view whose price view is shown or hidden.
     * @param visibility The visibility state of the price view.
     * @return The view used for the price.
     */
    public static View bindPrice(final NativeAdView adView, final int visibility) {
        // Uses the price view already registered on the ad view, so it must be set before this
        // runs; that view is returned.
        adView.getPriceView().setVisibility(visibility); // Set the visibility of the price view.
        return adView.getPriceView(); // Return the price view.
    }
}
