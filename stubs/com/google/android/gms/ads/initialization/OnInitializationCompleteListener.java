// Stand-in for Google Mobile Ads (an ad service, not served by any registry here):
// com.google.android.gms.ads.initialization.OnInitializationCompleteListener, called by MobileAds.initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
