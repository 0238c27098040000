/*
 * Carries a context and a saved file's path into a Runnable that shows a long toast naming that
 * path when it runs.
 */
package com.zenroro.effect.video.service;

import android.content.Context;
import android.widget.Toast;

/**
 * Posted to the main looper by SinglePhotoCreateVideoService when a video is finished: tells the
 * user where it was saved (the notification it posted opens SHareLife).
 */
public class VideoCreatedNotifier implements Runnable {
    public final Context context;
    public final String path;

    public VideoCreatedNotifier(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void run() {
        // The path is shown exactly as given, after a fixed label.
        Toast.makeText(context, "Video Created : " + path, Toast.LENGTH_LONG).show();
    }
}
