// Stand-in for Google Mobile Ads (an ad service, not served by any registry here): com.google.android.gms.ads.AdRequest.
// An empty ad request; the stand-in loaders never send it anywhere.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /**
     * Only build() exists; the SDK's builder also takes keywords and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
