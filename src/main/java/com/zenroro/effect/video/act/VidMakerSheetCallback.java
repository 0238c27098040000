/*
 * Bottom sheet listener for VidMakerLife. It shows the playback controls when the sheet is fully
 * expanded and playback is not paused. Other states and sliding are ignored, and the controls are
 * never hidden here.
 */
package com.zenroro.effect.video.act;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class VidMakerSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final VidMakerLife activity;

    // Constructor
    public VidMakerSheetCallback(VidMakerLife activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View view, int state) {
        // Show controls if bottom sheet is expanded
        if (state == BottomSheetBehavior.STATE_EXPANDED && !activity.playbackController.isPaused) {
            activity.playbackController.showControls();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // Not used
    }
}
