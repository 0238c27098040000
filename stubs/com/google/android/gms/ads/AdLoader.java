// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.AdLoader.
// Loads native ads. There is no ad server, so loadAd() posts the AdListener's onAdFailedToLoad with
// code 3 "No fill." (domain "com.google.android.gms.ads") on the main thread.
// Test hook: setTestNativeAd(ad), called only by a test, makes the next loadAd() of any loader post
// that ad to its OnNativeAdLoadedListener instead of the failure (used once, then cleared).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Lacks the SDK's isLoading() and loadAds().
 */
public class AdLoader {
    private static NativeAd testNativeAd;

    private final NativeAd.OnNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.nativeAdListener = builder.nativeAdListener;
        this.adListener = builder.adListener;
    }

    /** Test hook: the next loadAd() delivers this ad to the native listener. */
    public static void setTestNativeAd(NativeAd ad) {
        testNativeAd = ad;
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = testNativeAd;
        testNativeAd = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ad != null && nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoaded(ad);
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", MobileAds.ERROR_DOMAIN));
                }
            }
        });
    }

    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        /**
         * Context and ad unit id are ignored, where the SDK's builder keeps them for loading.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        // The options only tune how a real ad is rendered; nothing here renders one.
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
