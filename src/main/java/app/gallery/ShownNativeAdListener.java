/*
 * Displays native ads for the StatusShown activity inside the fl_adplaceholder frame of the dialog
 * handed to the constructor. A load is dropped while the activity is going away. Otherwise the
 * previous ad is released, a new ad_unified_275 view is inflated, its asset views are bound, and
 * each text, icon, price, store, rating and advertiser asset is either filled and made visible or
 * hidden. Only the last two steps touch the dialog.
 */
package app.gallery;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.tiktik.act.StatusShown;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Shows a loaded native ad in the dialog's placeholder, stored in the activity's nativeAd
 * field, with only the newest ad kept.
 */
public class ShownNativeAdListener implements NativeAd.OnNativeAdLoadedListener {
    public final StatusShown activity;
    /**
     * Only its fl_adplaceholder child is used; the dialog itself is never shown or dismissed here.
     */
    public final Dialog dialog;

    public ShownNativeAdListener(StatusShown statusShown, Dialog dialog) {
        this.activity = statusShown;
        this.dialog = dialog;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        // If the activity is finishing, destroyed or changing configuration, destroy() is called on the
        // new ad and it is not shown.
        if (this.activity.isDestroyed() || this.activity.isFinishing() || this.activity.isChangingConfigurations()) {
            nativeAd.destroy();
            return;
        }
        // The previous ad gets destroy() before it is replaced, so only one ad is held at a time.
        NativeAd previousAd = this.activity.nativeAd;
        if (previousAd != null) {
            previousAd.destroy();
        }
        this.activity.nativeAd = nativeAd;
        FrameLayout frameLayout = this.dialog.findViewById(R.id.fl_adplaceholder);
        // A null root means the inflated view has no parent until the final addView, and a new one
        // is made for each load.
        NativeAdView nativeAdView = (NativeAdView) this.activity.getLayoutInflater().inflate(R.layout.ad_unified_275, null);
        NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(nativeAdView, nativeAdView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
        NativeAdIconsBinder.bindIconPriceRatingStore(nativeAdView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars, R.id.ad_store);
        // The cast requires the advertiser binder to return a TextView. If the chained media
        // binders return null, the body view becomes INVISIBLE; otherwise it is made VISIBLE and
        // given the text from getBody().
        if (MediaContentBinder.bindMediaContent(nativeAd, MediaTextBinder.bindMediaText(nativeAd, (TextView) AdvertiserBinder.bindAdvertiser(nativeAdView, R.id.ad_advertiser), nativeAdView)) == null) {
            nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) BodyBinder.bindBody(nativeAdView, View.VISIBLE)).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() == null) {
            nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            ((Button) CallToActionBinder.bindCallToAction(nativeAdView, View.VISIBLE)).setText(nativeAd.getCallToAction());
        }
        // Other missing assets use INVISIBLE and keep their space, but a missing icon is GONE and
        // takes no space.
        if (nativeAd.getIcon() == null) {
            nativeAdView.getIconView().setVisibility(View.GONE);
        } else {
            IconBinder.bindIcon((ImageView) nativeAdView.getIconView(), nativeAd.getIcon().getDrawable(), nativeAdView, View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) PriceBinder.bindPrice(nativeAdView, View.VISIBLE)).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) StoreBinder.bindStore(nativeAdView, View.VISIBLE)).setText(nativeAd.getStore());
        }
        // When a rating is present, its view must be a RatingBar, just as the icon view must be an
        // ImageView and the advertiser view a TextView; otherwise the casts throw
        // ClassCastException.
        if (nativeAd.getStarRating() == null) {
            nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            StarRatingBinder.bindStarRating(nativeAd, (RatingBar) nativeAdView.getStarRatingView(), nativeAdView, View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            AdvertiserTextBinder.bindAdvertiserText(nativeAd, (TextView) nativeAdView.getAdvertiserView(), nativeAdView, View.VISIBLE);
        }
        // This runs after every asset has been filled or hidden, so the ad is tied to the finished
        // view.
        nativeAdView.setNativeAd(nativeAd);
        // The callback is added only when the ad has video content.
        VideoController videoController = nativeAd.getMediaContent().getVideoController();
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new ShownAdCallback(this.activity));
        }
        // Removing old children first means a reload swaps the ad view instead of stacking a
        // second one.
        frameLayout.removeAllViews();
        frameLayout.addView(nativeAdView);
    }
}
