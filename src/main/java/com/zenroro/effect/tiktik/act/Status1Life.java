/*
 * Shows a screen with two choices, Love and Particle. Tapping one stores a storage folder, a type
 * and a JSON URL in static fields, then opens Status2Life. When the device is online, onCreate
 * starts the Mobile Ads SDK, requests a native ad for the fl_adplaceholder frame and loads an
 * interstitial through Status1AdLoadCallback; the click handlers show the interstitialAd field
 * while NetworkUtils.adAllowed is true. Back goes to OPtionLife, and the toolbar title is kept
 * across recreation under the "actionBarTitle" key.
 */
package com.zenroro.effect.tiktik.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.gallery.AdvertiserBinder;
import app.gallery.AdvertiserTextBinder;
import app.gallery.BodyBinder;
import app.gallery.CallToActionBinder;
import app.gallery.IconBinder;
import app.gallery.MediaContentBinder;
import app.gallery.MediaTextBinder;
import app.gallery.NativeAdIconsBinder;
import app.gallery.NativeAdTextViewsBinder;
import app.gallery.PriceBinder;
import app.gallery.StarRatingBinder;
import app.gallery.Status1AdCallback;
import app.gallery.Status1AdLoadCallback;
import app.gallery.StoreBinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.OPtionLife;

import base.BaseActivity;
import common.ServerSetting;

import java.io.File;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import storage.StorageDirs;
import utils.NetworkUtils;

public class Status1Life extends BaseActivity {

    /**
     * Set by the click handlers from loveJsonUrl or particleJsonUrl at click time, so it picks up
     * the values onCreate rebuilt; null until the first click.
     */
    public static String selectedJsonUrl;
    /**
     * Either "Love" or "Particle", depending on which image was tapped last; null before any tap.
     */
    public static String selectedType;
    /**
     * Both JSON URLs share one decoded base, forced from http to https, plus a fixed relative
     * path. onCreate rebuilds them the same way, with the "server_base_url" setting
     * (ServerSetting) in place of that base when it is set.
     */
    public static String loveJsonUrl = (StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://") + "LovelyStatus/a_love_1/love_normal.json");
    public static String particleJsonUrl = (StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://") + "LovelyStatus/a_partically_1/partically.json");
    public ImageView loveImage;
    public ImageView particleImage;
    public Toolbar toolbar;
    /**
     * Null until the first native ad arrives; afterwards it holds the ad now shown in the
     * placeholder frame.
     */
    public NativeAd currentNativeAd;
    /**
     * Read by both click handlers, which show it only when it is non-null.
     */
    public InterstitialAd interstitialAd;

    static {
        StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://");
    }

    /**
     * Builds an AdLoader for the ads_native unit with muted-start video options and a listener
     * that lays the ad out, then sends one plain AdRequest. The ad arrives later through
     * onNativeAdLoaded, so the method returns before anything is shown.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // If the activity is destroyed, finishing or being recreated, the delivered ad
                // goes through destroy() and is dropped rather than placed in the layout.
                if (Status1Life.this.isDestroyed() || Status1Life.this.isFinishing() || Status1Life.this.isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one native ad is held at a time. The previous one goes through destroy()
                // before the field is replaced, and onDestroy does the same for the last one.
                if (Status1Life.this.currentNativeAd != null) {
                    Status1Life.this.currentNativeAd.destroy();
                }
                Status1Life.this.currentNativeAd = nativeAd;
                // The placeholder is looked up on each delivery, so the ad is placed in whatever
                // frame the current layout holds.
                FrameLayout frameLayout = (FrameLayout) Status1Life.this.findViewById(R.id.fl_adplaceholder);
                // Inflated with no parent; it is attached only at the end, once every asset view
                // has been filled or hidden.
                NativeAdView nativeAdView = (NativeAdView) Status1Life.this.getLayoutInflater().inflate(R.layout.ad_unified_275, null);
                NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(nativeAdView, (MediaView) nativeAdView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
                NativeAdIconsBinder.bindIconPriceRatingStore(nativeAdView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars, R.id.ad_store);
                // When the chained binders return null, the body is made INVISIBLE, which keeps
                // its layout space. Otherwise it shows nativeAd.getBody().
                if (MediaContentBinder.bindMediaContent(nativeAd, MediaTextBinder.bindMediaText(nativeAd, (TextView) AdvertiserBinder.bindAdvertiser(nativeAdView, R.id.ad_advertiser), nativeAdView)) == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) BodyBinder.bindBody(nativeAdView, View.VISIBLE)).setText(nativeAd.getBody());
                }
                // The remaining assets follow one pattern: a null asset makes its view INVISIBLE,
                // otherwise the asset is bound and its view made VISIBLE.
                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    ((Button) CallToActionBinder.bindCallToAction(nativeAdView, View.VISIBLE)).setText(nativeAd.getCallToAction());
                }
                if (nativeAd.getIcon() == null) {
                    // A missing icon uses GONE, unlike the other assets' INVISIBLE, so the icon's
                    // space collapses.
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
                // Called after all asset views are set, so the SDK registers the fully populated
                // view for this ad.
                nativeAdView.setNativeAd(nativeAd);
                VideoController videoController = nativeAd.getMediaContent().getVideoController();
                // The video callback is registered only when the ad has video content.
                if (videoController.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(new Status1AdCallback(Status1Life.this));
                }
                // Clearing first means the frame holds only the newest ad view, even when several
                // loads complete.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        });
        // Video ads start with sound off.
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
        // A failed load touches no view, so the placeholder keeps whatever it showed before.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError e) {
                String.format("domain: %s, code: %d, message: %s", e.getDomain(), e.getCode(), e.getMessage());
            }
        });
        AdLoader adLoader = builder.build();
        // Each call sends one request; calling loadNativeAd again requests another ad, and the
        // listener replaces the held one.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onBackPressed() {
        // Starts OPtionLife with FLAG_ACTIVITY_CLEAR_TASK, which setFlags writes in place of any
        // earlier flags, plus CLEAR_TOP added on top, then finishes this screen. An exception is
        // swallowed, and the activity then stays open.
        try {
            Intent intent = new Intent(this, OPtionLife.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any findViewById below and before the ad listener looks up
        // fl_adplaceholder.
        setContentView(R.layout.sta_a_vidtheme);
        // Any exception in ad setup or URL building skips the rest of this block, so the URLs keep
        // their earlier values.
        try {
            // Offline, no ad is requested and interstitialAd keeps its current value, but the URLs
            // below are still rebuilt.
            if (NetworkUtils.isOnline(getApplicationContext())) {

                // The completion callback is empty, and both ad loads are issued right away
                // without waiting for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                loadNativeAd();
                AdRequest adRequest = new AdRequest.Builder().build();
                // The load result goes to Status1AdLoadCallback, which receives this activity.
                InterstitialAd.load(this, getResources().getString(R.string.ads_interstial), adRequest, new Status1AdLoadCallback(this));
            }
            StringBuilder stringBuilder = new StringBuilder();
            // No separator is added, so the base has to end with a slash: a base B ending in "/"
            // gives B + "LovelyStatus/a_love_1/love_normal.json".
            stringBuilder.append(ServerSetting.base(this, StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://")));
            stringBuilder.append("LovelyStatus/a_love_1/love_normal.json");
            loveJsonUrl = stringBuilder.toString();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(ServerSetting.base(this, StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://")));
            stringBuilder2.append("LovelyStatus/a_partically_1/partically.json");
            particleJsonUrl = stringBuilder2.toString();
            StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://");
        } catch (Exception e) {
        }
        // The ids are the other way round from the field names: Love uses the particleVideo3 view
        // and Particle uses particleVideo1.
        this.loveImage = (ImageView) findViewById(R.id.particleVideo3);
        this.particleImage = (ImageView) findViewById(R.id.particleVideo1);
        this.loveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The folder and file for the chosen type are set in StorageDirs' static fields
                // before the next screen starts, so they are already in place when Status2Life
                // launches.
                StorageDirs.currentFolder = StorageDirs.loveFolder;
                StorageDirs.currentFile = new File(StorageDirs.getBaseDir(Status1Life.this), StorageDirs.loveFolder);
                Status1Life.selectedType = "Love";
                Status1Life.selectedJsonUrl = Status1Life.loveJsonUrl;
                // The next screen is started first, and the interstitial, if any, is shown after
                // it.
                Intent intent = new Intent(Status1Life.this, Status2Life.class);
                Status1Life.this.startActivity(intent);
                // The adAllowed flag is cleared before showing. A later click therefore shows
                // nothing until the flag is set true again, and the flag is used up even when no
                // interstitial is loaded.
                if (NetworkUtils.adAllowed) {
                    NetworkUtils.adAllowed = false;
                    InterstitialAd ad = Status1Life.this.interstitialAd;
                    if (ad != null) {
                        ad.show(Status1Life.this);
                        // Set only when show() was actually called on a loaded interstitial.
                        MyLoaders.isAdShowing = true;
                    }
                }
            }
        });
        // Mirrors the Love handler, using particleFolder, "Particle" and particleJsonUrl, and
        // keeps the same adAllowed rule.
        this.particleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StorageDirs.currentFolder = StorageDirs.particleFolder;
                StorageDirs.currentFile = new File(StorageDirs.getBaseDir(Status1Life.this), StorageDirs.particleFolder);
                Status1Life.selectedType = "Particle";
                Status1Life.selectedJsonUrl = Status1Life.particleJsonUrl;
                Intent intent = new Intent(Status1Life.this, Status2Life.class);
                Status1Life.this.startActivity(intent);
                if (NetworkUtils.adAllowed) {
                    NetworkUtils.adAllowed = false;
                    InterstitialAd ad = Status1Life.this.interstitialAd;
                    if (ad != null) {
                        ad.show(Status1Life.this);
                        MyLoaders.isAdShowing = true;
                    }
                }
            }
        });
        this.toolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
        setSupportActionBar(this.toolbar);
        // A fresh start gets the fixed title. A recreated activity gets the title that
        // onSaveInstanceState stored.
        if (bundle == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Select Tik - Tik Type");
            }
        } else {
            // If the key is missing from the bundle, the title is null.
            String title = (String) bundle.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The held native ad goes through destroy() once the activity is destroyed.
        super.onDestroy();
        try {
            if (this.currentNativeAd != null) {
                this.currentNativeAd.destroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home/up button is consumed here and does nothing.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // When there is no action bar, the app_name string is saved in its place. This is written
        // before super, so it goes into the state that onCreate reads back on recreation.
        bundle.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().getTitle() : getString(R.string.app_name));
        super.onSaveInstanceState(bundle);
    }
}
