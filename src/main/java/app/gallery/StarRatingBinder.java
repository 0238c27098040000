package app.gallery;

import android.widget.RatingBar;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding star rating data to a {@link NativeAdView}.
 */
public final class StarRatingBinder {

	/**
     * Sets the star rating and the visibility of the star rating view of the given native ad view.
     *
     * @param nativeAd         The native ad containing the rating data.
     * @param starRatingView   The view to display the star rating.
     * @param adView           The native ad view whose star rating view is shown or hidden.
     * @param visibility       The visibility state of the star rating view.
     */
    public static void bindStarRating(final NativeAd nativeAd, final RatingBar starRatingView, final NativeAdView adView, final int visibility) {
        final var rating = nativeAd.getStarRating(); // Get the star rating from the ad
        // floatValue() is called on the ad's rating object, so a null rating throws before any
        // visibility is set.
        starRatingView.setRating(rating.floatValue()); // Set the rating to the view

        // Set the visibility of the star rating view
        adView.getStarRatingView().setVisibility(visibility);
    }
}
