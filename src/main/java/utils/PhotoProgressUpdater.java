/*
 * Captures the activity and one percent value at construction, so each posted update shows the
 * value from when it was built, not a later one.
 */
package utils;

import com.zenroro.effect.video.act.PhotoLIfe;

/**
 * Shows the export progress as "N %" in PhotoLIfe's titleText; posted to the UI thread.
 */
public class PhotoProgressUpdater implements Runnable {
    public final PhotoLIfe activity;
    public final int percent;

    public PhotoProgressUpdater(PhotoLIfe activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        activity.titleText.setText(percent + " %");
    }
}
