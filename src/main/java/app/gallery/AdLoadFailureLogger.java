package app.gallery;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;
import com.zenroro.effect.tiktik.act.StatusGalleryLife;

/**
 * Ad listener to handle ad loading failures.
 * Formats the details of the ad loading error.
 */
public class AdLoadFailureLogger extends AdListener {

    public AdLoadFailureLogger(StatusGalleryLife galleryActivity) {
    }

    /**
     * This method is called when an ad fails to load.
     * Formats the error details of the given error; the result is not used.
     *
     * @param loadAdError The error that occurred while loading the ad.
     */
    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Format the error details including domain, code, and message.
        String.format("domain: %s, code: %d, message: %s",
            loadAdError.getDomain(),
            loadAdError.getCode(),
            loadAdError.getMessage());
    }
}
