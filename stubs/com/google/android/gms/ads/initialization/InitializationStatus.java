// Stand-in for Google Mobile Ads (an ad service, not served by any registry here):
// com.google.android.gms.ads.initialization.InitializationStatus, the status handed to
// OnInitializationCompleteListener (no callers read it, and the stand-in has no mediation adapters).
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap().
 */
public interface InitializationStatus {
}
