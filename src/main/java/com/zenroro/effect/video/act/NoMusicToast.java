package com.zenroro.effect.video.act;

import android.widget.Toast;

/**
 * A Runnable so the toast can be posted to the UI thread, using the scan thread's musicLife.
 */
public class NoMusicToast implements Runnable {

    public final MusicLife.MusicScanThread scanThread;

    public NoMusicToast(MusicLife.MusicScanThread scanThread) {
        this.scanThread = scanThread;
    }

    @Override
    public void run() {
        Toast.makeText(scanThread.musicLife, "No Music Found!", Toast.LENGTH_LONG).show();
    }
}
