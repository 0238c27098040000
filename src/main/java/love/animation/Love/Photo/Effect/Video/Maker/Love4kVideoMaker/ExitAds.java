/*
 * An exit confirmation screen. Two buttons either close every activity in the task or return home.
 * When the device is online, a native ad is requested and placed into a frame. Only one ad is held
 * at a time: a newer one destroys the older, and onDestroy destroys whatever remains.
 */
package love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.video.act.OPtionLife;

import base.BaseActivity;
import utils.NetworkUtils;

/**
 * The exit screen OPtionLife opens on back when online (home has finished by then). It shows a
 * native ad in fl_adplaceholder, like the other screens. Yes ends the app; No opens home again.
 */
public class ExitAds extends BaseActivity {
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_vidmaker);
        findViewById(R.id.exitYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finishAffinity finishes this activity and those below it in the task that share
                // its affinity.
                finishAffinity();
            }
        });
        findViewById(R.id.exitNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Home starts anew, and finishing this screen keeps it off the back stack.
                startActivity(new Intent(ExitAds.this, OPtionLife.class));
                finish();
            }
        });
        // Offline, no request is made and the placeholder stays as laid out.
        if (NetworkUtils.isOnline(getApplicationContext())) {
            loadNativeAd();
        }
    }

    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // An ad that arrives after the screen began closing is destroyed, not shown.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    ad.destroy();
                    return;
                }
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
                // With a null root, the layout's own root size attributes are dropped, and addView
                // gives it the frame's default parameters.
                NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_unified_188, null);
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                adView.setMediaView(mediaView);
                mediaView.setMediaContent(ad.getMediaContent());
                // Each asset view is registered with the NativeAdView before setNativeAd, so the
                // SDK can tie clicks and impressions to it.
                adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
                ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                adView.setBodyView(adView.findViewById(R.id.ad_body));
                ((TextView) adView.getBodyView()).setText(ad.getBody());
                adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
                ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
                adView.setNativeAd(ad);
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder);
                // Cleared first, so a later ad replaces the earlier one instead of stacking below
                // it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        builder.build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDestroy() {
        // Destroys the last shown ad. One arriving after this point is destroyed by the load
        // listener instead.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
