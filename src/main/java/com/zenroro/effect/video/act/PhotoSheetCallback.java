package com.zenroro.effect.video.act;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class PhotoSheetCallback extends BottomSheetBehavior.BottomSheetCallback {
    public final PhotoLIfe activity;

    public PhotoSheetCallback(PhotoLIfe activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(View view, int state) {
        // An expanded sheet pauses the preview; the check keeps it from being paused twice.
        if (state == BottomSheetBehavior.STATE_EXPANDED && !activity.playbackController.paused) {
            activity.playbackController.pause();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // Not used
    }
}
