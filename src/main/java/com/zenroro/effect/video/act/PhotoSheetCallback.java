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
        // 3 is BottomSheetBehavior.STATE_EXPANDED. The running check keeps the preview from being
        // started twice.
        if (state == 3 && !activity.previewPlayer.isRunning) {
            activity.previewPlayer.start();
        }
    }

    @Override
    public void onSlide(View view, float slideOffset) {
        // Not used
    }
}
