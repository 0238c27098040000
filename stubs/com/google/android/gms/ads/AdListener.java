// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.AdListener.
// Ad events; the stand-in AdLoader calls onAdFailedToLoad when it has no ad to deliver.
package com.google.android.gms.ads;

/**
 * Only onAdFailedToLoad here; the SDK's listener has more events.
 */
public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError error) {
    }
}
