package app.gallery;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding store data to a {@link NativeAdView}.
 */
public final class StoreBinder {

	/**
     * Sets the visibility of the store view of the given native ad view.
     *
     * @param adView The native ad view whose store view is shown or hidden.
     * @param visibility The visibility state of the store view.
     * @return The view used for the store.
     */
    public static View bindStore(final NativeAdView adView, final int visibility) {
        // Reads the store view registered on the ad view, so registration comes first; the same
        // view is returned to the caller.
        adView.getStoreView().setVisibility(visibility); // Set the visibility of the store view.
        return adView.getStoreView(); // Return the store view.
    }
}
