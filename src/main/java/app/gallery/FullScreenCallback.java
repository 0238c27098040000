package app.gallery;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.zenroro.effect.video.MyLoaders;

/**
 * Callback to handle full-screen ad events for the gallery activity.
 */
public class FullScreenCallback extends FullScreenContentCallback {
    public final GalleryInterstitialLoadCallback owner;

    // Constructor initializing the owner reference to access the gallery activity
    public FullScreenCallback(GalleryInterstitialLoadCallback owner) {
        this.owner = owner;
    }

    /**
     * Nothing to do for this event.
     */
    @Override
    public void onAdShowedFullScreenContent() {
    }

    /**
     * Called when the ad fails to display and removes the ad instance from the activity.
     *
     * @param adError The error encountered while trying to display the ad.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Dropping the reference keeps this interstitial from being shown again through this
        // field; another ad must be stored before the next show.
        owner.activity.interstitialAd = null; // Clear the ad reference in case of an error
        MyLoaders.isAdShowing = false; // Update the ad display status
    }

    /**
     * Called when the ad is dismissed and cleans up the ad instance.
     */
    @Override
    public void onAdDismissedFullScreenContent() {
        // Dismissal and display failure reset both fields the same way, so the displayed flag ends
        // up false whichever outcome ends the ad.
        owner.activity.interstitialAd = null; // Clear the ad reference after it closes
        MyLoaders.isAdShowing = false; // Update the ad display status
    }
}
