package com.zenroro.effect.video.act;

import android.widget.Toast;

/**
 * A Runnable so the toast can be posted to the UI thread, using the holder's musicLife.
 */
public class NoMusicToast implements Runnable {

    public final MusicLife.MusicActivityHolder activityHolder;

    public NoMusicToast(MusicLife.MusicActivityHolder holder) {
        this.activityHolder = holder;
    }

    @Override
    public void run() {
        Toast.makeText(activityHolder.musicLife, "No Music Found!", Toast.LENGTH_LONG).show();
    }
}
