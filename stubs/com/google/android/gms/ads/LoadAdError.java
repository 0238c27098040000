// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.LoadAdError.
// The error a failed load reports; the stand-in loaders report code 3 "No fill." in domain "com.google.android.gms.ads".
package com.google.android.gms.ads;

/**
 * Has no getResponseInfo(), unlike the SDK's.
 */
public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
