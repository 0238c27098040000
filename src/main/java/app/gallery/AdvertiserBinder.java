package app.gallery;

import android.view.View;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding advertiser data to a {@link NativeAdView}.
 */
public final class AdvertiserBinder {

	/**
     * Attaches the advertiser view to the given native ad view and returns its headline view.
     *
     * @param adView           The native ad view to which the advertiser will be attached.
     * @param advertiserViewId The resource id of the advertiser view.
     * @return The headline view of the native ad view.
     */
    public static View bindAdvertiser(final NativeAdView adView, final int advertiserViewId) {
        final var advertiserView = adView.findViewById(advertiserViewId);
        // Only the advertiser view is registered here; the view handed back is the headline view,
        // so that one must have been registered earlier.
        adView.setAdvertiserView(advertiserView);
		
		// The result is the headline view, not the advertiser view found above.
		return adView.getHeadlineView();
    }
}
