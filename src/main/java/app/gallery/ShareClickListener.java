package app.gallery;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.tiktik.act.StatusShare;
import com.zenroro.effect.video.MyLoaders;

/**
 * Listener for the share action within the gallery.
 * This class handles the sharing of content and manages interstitial ads.
 */
public class ShareClickListener implements View.OnClickListener {
    public final StatusGalleryLife galleryActivity;
    public final Dialog dialog;
    public final String shareText;

    /**
     * Constructor for ShareClickListener.
     *
     * @param galleryActivity The activity where the share action occurs.
     * @param dialog          The dialog to manage, can be null.
     * @param shareText       The text to be shared.
     */
    public ShareClickListener(StatusGalleryLife galleryActivity, Dialog dialog, String shareText) {
        this.galleryActivity = galleryActivity;
        this.dialog = dialog; // Assign the dialog, which can be null
        this.shareText = shareText;
    }

    /**
     * Handles the click event to share content.
     *
     * @param view The view that was clicked.
     */
    @Override
    public void onClick(View view) {
        // Check if the dialog is initialized and is currently showing before trying to cancel it
        if (dialog != null && dialog.isShowing()) {
            // The dialog is closed before the activity finishes below, so its window is not left
            // attached to a finishing activity.
            dialog.cancel(); // Close the dialog if it is showing
        }

        // Create an intent to open the share screen with the text
        Intent shareIntent = new Intent(galleryActivity, StatusShare.class);
        // CLEAR_TOP makes a share screen that is already in the task close the activities above it
        // and take this intent, instead of stacking a second copy.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // Start in a new task
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); // Clear the top of the activity stack
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText); // Add text to be shared

        galleryActivity.startActivity(shareIntent); // Start the share screen
        // The gallery finishes right after the share screen starts, so Back does not return to it.
        galleryActivity.finish(); // Finish the current activity

        // Handle interstitial ad display
        if (galleryActivity.interstitialAd != null) {
            // When interstitialAd is null, no ad is requested and the global flag keeps its old
            // value.
            galleryActivity.interstitialAd.show(galleryActivity); // Show the interstitial ad
            // The flag is set as soon as showing is requested, not when the ad actually appears.
            MyLoaders.isAdShowing = true; // Mark ad as displayed
        }
    }
}
