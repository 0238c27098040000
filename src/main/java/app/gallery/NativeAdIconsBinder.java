package app.gallery;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding native ad icons to a {@link NativeAdView}.
 */
public final class NativeAdIconsBinder {

	/**
     * Binds icons, price, rating, and store views to the given NativeAdView.
     *
     * @param adView The native ad view to which the icons and details will be attached.
     * @param iconViewId The resource ID of the app's icon view.
     * @param priceViewId The resource ID of the price view.
     * @param ratingViewId The resource ID of the rating view.
     * @param storeViewId The resource ID of the store view.
     */
    public static void bindIconPriceRatingStore(final NativeAdView adView, final int iconViewId, final int priceViewId, final int ratingViewId, final int storeViewId) {
        // Each id is looked up inside the ad view's own hierarchy and registered there, so the
        // binders that read these views back through the ad view's getters must run afterwards.
        adView.setIconView(adView.findViewById(iconViewId));
        adView.setPriceView(adView.findViewById(priceViewId));
        adView.setStarRatingView(adView.findViewById(ratingViewId));
        adView.setStoreView(adView.findViewById(storeViewId));
    }
}
