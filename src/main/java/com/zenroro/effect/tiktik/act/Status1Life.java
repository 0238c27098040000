package com.zenroro.effect.tiktik.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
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

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.OPtionLife;

import g.g_2;

import java.io.File;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import m6.fm;
import m6.hf;
import m6.nh;
import m6.te;
import m6.ue;
import m6.ye;

import q5.j0_2;
import storage.StorageDirs;
import utils.NetworkUtils;
import v5.b_2;

public class Status1Life extends g_2 {

    public static String selectedJsonUrl;
    public static String selectedType;
    /**
     * Both JSON URLs share one decoded base, forced from http to https, plus a fixed relative
     * path. onCreate rebuilds them the same way.
     */
    public static String loveJsonUrl = (StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://") + "LovelyStatus/a_love_1/love_normal.json");
    public static String particleJsonUrl = (StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://") + "LovelyStatus/a_partically_1/partically.json");
    public ImageView loveImage;
    public ImageView particleImage;
    public Toolbar toolbar;
    public b_2 currentNativeAd;
    public j5.c_2 interstitialAd;

    static {
        StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://");
    }

    /**
     * Requests one native ad and renders it into fl_adplaceholder. Each asset the ad lacks has its
     * view hidden instead of filled.
     */
    public final void loadNativeAd() {
        i5.c_2.a_2 builder = new i5.c_2.a_2(this, getResources().getString(R.string.ads_native));
        builder.b(new b_2.c_2() {
            @Override
            public void a(b_2 nativeAd) {
                // If the activity is destroyed, finishing or being recreated, the delivered ad
                // goes through a() and is dropped rather than placed in the layout.
                if (Status1Life.this.isDestroyed() || Status1Life.this.isFinishing() || Status1Life.this.isChangingConfigurations()) {
                    nativeAd.a();
                    return;
                }
                // Only one native ad is held at a time. The previous one goes through a() before
                // the field is replaced, and onDestroy does the same for the last one.
                if (Status1Life.this.currentNativeAd != null) {
                    Status1Life.this.currentNativeAd.a();
                }
                Status1Life.this.currentNativeAd = nativeAd;
                FrameLayout frameLayout = (FrameLayout) Status1Life.this.findViewById(R.id.fl_adplaceholder);
                NativeAdView nativeAdView = (NativeAdView) Status1Life.this.getLayoutInflater().inflate(R.layout.ad_unified_275, null);
                NativeAdTextViewsBinder.bind(nativeAdView, (MediaView) nativeAdView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
                NativeAdIconsBinder.bind(nativeAdView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars, R.id.ad_store);
                // When the chained binders return null, the body is made INVISIBLE (4), which
                // keeps its layout space. Otherwise it shows nativeAd.c().
                if (MediaTextBinder.bind(nativeAd, MediaContentBinder.bind(nativeAd, (TextView) AdvertiserBinder.bind(nativeAdView, R.id.ad_advertiser), nativeAdView)) == null) {
                    nativeAdView.getBodyView().setVisibility(4);
                } else {
                    ((TextView) BodyBinder.bind(nativeAdView, 0)).setText(nativeAd.c());
                }
                if (nativeAd.d() == null) {
                    nativeAdView.getCallToActionView().setVisibility(4);
                } else {
                    ((Button) CallToActionBinder.bind(nativeAdView, 0)).setText(nativeAd.d());
                }
                fm nativeAdImpl = (fm) nativeAd;
                if (nativeAdImpl.c == null) {
                    // A missing icon uses GONE (8), unlike the other assets' INVISIBLE (4), so the
                    // icon's space collapses.
                    nativeAdView.getIconView().setVisibility(8);
                } else {
                    IconBinder.bind((ImageView) nativeAdView.getIconView(), nativeAdImpl.c.b, nativeAdView, 0);
                }
                if (nativeAd.g() == null) {
                    nativeAdView.getPriceView().setVisibility(4);
                } else {
                    ((TextView) PriceBinder.bind(nativeAdView, 0)).setText(nativeAd.g());
                }
                if (nativeAd.i() == null) {
                    nativeAdView.getStoreView().setVisibility(4);
                } else {
                    ((TextView) StoreBinder.bind(nativeAdView, 0)).setText(nativeAd.i());
                }
                if (nativeAd.h() == null) {
                    nativeAdView.getStarRatingView().setVisibility(4);
                } else {
                    StarRatingBinder.bind(nativeAd, (RatingBar) nativeAdView.getStarRatingView(), nativeAdView, 0);
                }
                if (nativeAd.b() == null) {
                    nativeAdView.getAdvertiserView().setVisibility(4);
                } else {
                    AdvertiserTextBinder.bind(nativeAd, (TextView) nativeAdView.getAdvertiserView(), nativeAdView, 0);
                }
                // The ad is attached only after every asset view has been filled or hidden.
                nativeAdView.setNativeAd(nativeAd);
                VideoController videoController = ((ye) nativeAd.f()).a();
                // The video callback is registered only when videoController.a() is true.
                if (videoController.a()) {
                    videoController.b(new Status1AdCallback(Status1Life.this));
                }
                // The placeholder is cleared first, so it never holds more than one ad view.
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        });
        i5.m_2.a_2 videoOptionsBuilder = new i5.m_2.a_2();


        videoOptionsBuilder.a = true;
        i5.m_2 videoOptions = new i5.m_2(videoOptionsBuilder);
        try {
            // If setting these options fails, the failure is logged and loading still goes on.
            builder.b.r0(new nh(4, false, -1, false, 1, new hf(videoOptions), false, 0));
        }
            catch (RemoteException e) {
            j0_2.k("Failed to specify native ad options", e);
        }
        builder.c(new i5.a_2() {
            @Override
            public void c(com.google.android.gms.ads.e_2 e) {
                String.format("domain: %s, code: %d, message: %s", new Object[]{e.c, Integer.valueOf(e.a), e.b});
            }
        });
        i5.c_2 adLoader = builder.a();
        te requestConfig = new te();
        requestConfig.d.add("B3EEABB8EE11C2BE770B684D95219ECB");
        adLoader.a(new ue(requestConfig));
    }

    @Override
    public void onBackPressed() {
        try {
            Intent intent = new Intent(this, OPtionLife.class);
            intent.setFlags(32768);
            intent.setFlags(67108864);
            startActivity(intent);
            finish();
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.sta_a_vidtheme);
        try {
            // Ad setup and requests run only when a network is available. The URL rebuild below
            // runs either way.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {

                i5.j_2.a(this, new n5.c_2() {
                    @Override
                    public void a(n5.b_2 initializationStatus) {
                    }
                });
                loadNativeAd();
                j5.a_2.a_3 requestBuilder = new j5.a_2.a_3();
                j5.a_2 adRequest = new j5.a_2(requestBuilder);
                j5.c_2.d(this, getResources().getString(R.string.ads_interstial), adRequest, new Status1AdLoadCallback(this));
            }
            // An exception anywhere in this try leaves the URLs at their static values and skips
            // the rest of the block.
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://"));
            stringBuilder.append("LovelyStatus/a_love_1/love_normal.json");
            loveJsonUrl = stringBuilder.toString();
            StringBuilder stringBuilder2 = new StringBuilder();
            stringBuilder2.append(StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://"));
            stringBuilder2.append("LovelyStatus/a_partically_1/partically.json");
            particleJsonUrl = stringBuilder2.toString();
            StatusAlbum.decryptDes("fDmHdZV5kn47I+qPl1KfQt7kDaMFtm/0Gbxdz5GaY+zb6o+AD/hSa/3IyLbDtmGo6UAHnlq7hco+T+9lETBLiQ==").replace("http://", "https://");
        } catch (Exception e) {
        }
        this.loveImage = (ImageView) findViewById(R.id.particleVideo3);
        this.particleImage = (ImageView) findViewById(R.id.particleVideo1);
        this.loveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shared folder, file, type and URL are all set before Status2Life is started.
                StorageDirs.currentFolder = StorageDirs.loveFolder;
                StorageDirs.currentFile = new File(StorageDirs.getBaseDir(Status1Life.this), StorageDirs.loveFolder);
                Status1Life.selectedType = "Love";
                Status1Life.selectedJsonUrl = Status1Life.loveJsonUrl;
                Intent intent = new Intent(Status1Life.this, Status2Life.class);
                Status1Life.this.startActivity(intent);
                // The adsShown flag is cleared before showing. A later click therefore shows
                // nothing until the flag is set true again, and the flag is used up even when no
                // interstitial is loaded.
                if (NetworkUtils.adsShown) {
                    NetworkUtils.adsShown = false;
                    r5.a_2 adShower = Status1Life.this.interstitialAd;
                    if (adShower != null) {
                        adShower.c(Status1Life.this);
                        MyLoaders.interstitialShown = true;
                    }
                }
            }
        });
        this.particleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The particle choice mirrors the love choice, differing only in folder, type name
                // and URL.
                StorageDirs.currentFolder = StorageDirs.particleFolder;
                StorageDirs.currentFile = new File(StorageDirs.getBaseDir(Status1Life.this), StorageDirs.particleFolder);
                Status1Life.selectedType = "Particle";
                Status1Life.selectedJsonUrl = Status1Life.particleJsonUrl;
                Intent intent = new Intent(Status1Life.this, Status2Life.class);
                Status1Life.this.startActivity(intent);
                if (NetworkUtils.adsShown) {
                    NetworkUtils.adsShown = false;
                    r5.a_2 adShower = Status1Life.this.interstitialAd;
                    if (adShower != null) {
                        adShower.c(Status1Life.this);
                        MyLoaders.interstitialShown = true;
                    }
                }
            }
        });
        this.toolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
        setSupportActionBar(this.toolbar);
        // A fresh start uses the fixed title. After recreation, the title saved in
        // onSaveInstanceState is restored.
        if (bundle == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().q("Select Tik - Tik Type");
            }
        } else {
            String title = (String) bundle.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().q(title);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The held native ad goes through a() once the activity is destroyed.
        super.onDestroy();
        try {
            if (this.currentNativeAd != null) {
                this.currentNativeAd.a();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 16908332 is android.R.id.home. The home/up button is consumed here and does nothing.
        if (menuItem.getItemId() != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the current title, falling back to the app name when there is no action bar, so
        // onCreate can restore it.
        bundle.putCharSequence("actionBarTitle", getSupportActionBar() != null ? (String) getSupportActionBar().f() : getString(R.string.app_name));
        super.onSaveInstanceState(bundle);
    }
}
