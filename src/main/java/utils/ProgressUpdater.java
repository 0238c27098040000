/*
 * Fixes the percent when the Runnable is built; run looks up the progress TextView by id each time
 * instead of holding a view reference, and does not clamp the value.
 */
package utils;

import android.widget.TextView;

import com.zenroro.effect.video.act.VidDwnLife;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Shows the export progress as "N %" in VidDwnLife's progress text; posted to the UI thread.
 */
public class ProgressUpdater implements Runnable {
    public final VidDwnLife activity;
    public final int percent;

    public ProgressUpdater(VidDwnLife activity, int percent) {
        this.activity = activity;
        this.percent = percent;
    }

    @Override
    public void run() {
        ((TextView) activity.findViewById(R.id.dwnProgressText)).setText(percent + " %");
    }
}
