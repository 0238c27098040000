package com.zenroro.effect.video.act;

import android.view.View;

public class PhotoSpeedClickListener implements View.OnClickListener {
    public final PhotoLIfe.DurationAdapter holder;
    public final float speed;

    // Constructor
    public PhotoSpeedClickListener(PhotoLIfe.DurationAdapter holder, float speed) {
        this.holder = holder;
        this.speed = speed;
    }

    @Override
    public void onClick(View v) {
        // Set speed
        holder.photoLife.playbackSpeed = speed;
        // Both values are kept equal, because the export reads loaders.imageDuration.
        holder.photoLife.loaders.imageDuration = speed;

        // Notify adapter
        holder.notifyDataSetChanged();

        // The preview is restarted so the new seconds per image applies from the first image.
        holder.photoLife.sheetState.restart();
    }
}
