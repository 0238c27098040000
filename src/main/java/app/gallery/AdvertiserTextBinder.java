package app.gallery;

import android.widget.TextView;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding advertiser text to a {@link NativeAdView}.
 */
public final class AdvertiserTextBinder {

	/**
     * Sets the advertiser text and the visibility of the advertiser view of the given native ad view.
     *
     * @param nativeAd         The native ad containing the advertiser data.
     * @param advertiserView   The view to display the advertiser text.
     * @param adView           The native ad view whose advertiser view is shown or hidden.
     * @param visibility       The visibility state of the advertiser view.
     */
    public static void bindAdvertiserText(final NativeAd nativeAd, final TextView advertiserView, final NativeAdView adView, final int visibility) {
        // Set the advertiser text to the corresponding view
        advertiserView.setText(nativeAd.getAdvertiser());
        
        // Set the visibility of the ad view's advertiser view
        adView.getAdvertiserView().setVisibility(visibility);
    }
}
