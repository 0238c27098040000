package app.gallery;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Helper class for binding icon data to a {@link NativeAdView}.
 */
public final class IconBinder {

	/**
     * Sets the icon drawable and the visibility of the icon view of the given native ad view.
     *
     * @param iconImgView        The image view for the app's icon.
     * @param iconImgViewDrawable The drawable for the app's icon.
     * @param adView             The native ad view whose icon view is shown or hidden.
     * @param visibility         The visibility state of the icon view.
     */
    public static void bindIcon(final ImageView iconImgView, final Drawable iconImgViewDrawable, final NativeAdView adView, final int visibility) {
        iconImgView.setImageDrawable(iconImgViewDrawable); // Set the icon drawable.
        // The drawable goes into iconImgView, but visibility is set on the icon view registered on
        // the ad view; these match only if the caller registered iconImgView.
        adView.getIconView().setVisibility(visibility); // Set the visibility of the icon view.
    }
}
