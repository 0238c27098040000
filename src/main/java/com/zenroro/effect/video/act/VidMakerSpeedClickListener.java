/*
 * Sets the per-image duration when a speed option is tapped. It writes both secondsPerImage and
 * loaders.imageDuration, redraws the options to show the selection and hides the playback
 * controls. Unlike the photo variant, it does not restart playback.
 */
package com.zenroro.effect.video.act;

import android.view.View;

public class VidMakerSpeedClickListener implements View.OnClickListener {

    public final float speed;
    public final VidMakerLife.DurationAdapter adapter;

    // Constructor
    public VidMakerSpeedClickListener(VidMakerLife.DurationAdapter adapter, float speed) {
        this.adapter = adapter;
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        // Update speed
        adapter.videoMakerLife.secondsPerImage = speed;
        adapter.videoMakerLife.loaders.imageDuration = speed;

        // Notify adapter
        adapter.notifyDataSetChanged();

        // Hide controls
        adapter.videoMakerLife.playbackController.hideControls();
    }
}
