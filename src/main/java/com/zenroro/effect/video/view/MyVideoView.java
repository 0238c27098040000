/*
 * Forwards every start and pause call made on this view to one optional listener, right after the
 * base VideoView has handled it. A later setter call replaces the listener, and null turns the
 * callbacks off.
 */
package com.zenroro.effect.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that tells a listener whenever playback is started or paused through it.
 */
public class MyVideoView extends VideoView {
    /**
     * This is the single listener; setOnPlayPauseListner replaces it, and null silences both
     * callbacks.
     */
    public OnPlayPauseListener playPauseListener;

    public interface OnPlayPauseListener {
        void onVideoPlay();

        void onVideoPause();
    }

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPlayPauseListner(OnPlayPauseListener listener) {
        this.playPauseListener = listener;
    }

    @Override
    public void start() {
        // The listener runs after the base call, so it sees the playback state that call set.
        super.start();
        if (playPauseListener != null) {
            playPauseListener.onVideoPlay();
        }
    }

    @Override
    public void pause() {
        // The listener runs after the base call, so the player has already been asked to pause.
        super.pause();
        if (playPauseListener != null) {
            playPauseListener.onVideoPause();
        }
    }
}
