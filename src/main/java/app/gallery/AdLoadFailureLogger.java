package app.gallery;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

import i5.a_2;

/**
 * Ad listener to handle ad loading failures.
 * Formats the details of the ad loading error.
 */
public class AdLoadFailureLogger extends a_2 {

    public AdLoadFailureLogger(StatusGalleryLife galleryActivity) {
    }

    /**
     * This method is called when an ad fails to load.
     * Formats the error details of the given error; the result is not used.
     *
     * @param loadAdError The error that occurred while loading the ad.
     */
    @Override
    public void c(com.google.android.gms.ads.e_2 loadAdError) {
        // Format the error details including domain, code, and message.
        String.format("domain: %s, code: %d, message: %s",
            loadAdError.c,
            loadAdError.a,
            loadAdError.b);
    }
}
