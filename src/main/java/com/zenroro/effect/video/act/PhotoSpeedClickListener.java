/*
 * Sets the per-image speed when a duration option is tapped. It writes the speed to both
 * PhotoLIfe's playbackSpeed and its loaders' imageDuration, redraws the options and restarts the
 * preview so the new value takes effect.
 */
package com.zenroro.effect.video.act;

import android.view.View;

public class PhotoSpeedClickListener implements View.OnClickListener {
    public final PhotoLIfe.DurationAdapter adapter;
    public final float speed;

    // Constructor
    public PhotoSpeedClickListener(PhotoLIfe.DurationAdapter adapter, float speed) {
        this.adapter = adapter;
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        // Set speed
        adapter.photoLife.playbackSpeed = speed;
        adapter.photoLife.loaders.imageDuration = speed;

        // Notify adapter
        adapter.notifyDataSetChanged();

        adapter.photoLife.playbackController.restart();
    }
}
