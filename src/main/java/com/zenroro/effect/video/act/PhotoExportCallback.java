/*
 * FFmpeg callback for the first, audio pass of a photo export. It maps that pass onto 0..5 of the
 * progress bar. On success it starts the video pass with a nested callback that fills 5..100. On
 * success that callback scans the output and opens SHareLife with the output path. A failure in
 * either pass shows a toast and finishes the activity.
 */
package com.zenroro.effect.video.act;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import ffmpeg.FFmpegCallback;
import ffmpeg.FFmpegRunner;

import java.io.File;

import nav.ActivityLauncher;

import utils.PhotoProgressUpdater;

public class PhotoExportCallback implements FFmpegCallback {
    public final PhotoLIfe activity;
    public final long durationUs;

    // Constructor
    public PhotoExportCallback(PhotoLIfe activity, long durationUs) {
        this.activity = activity;
        this.durationUs = durationUs;
    }

    @Override
    public void onProgress(float progress) {
        // The progress value is treated as a 0..1 fraction. 0.8 gives 80, and (80 * 5) / 100 = 4
        // is shown.
        int percent = (int) (progress * 100);
        int displayPercent = (percent * 5) / 100;
        activity.runOnUiThread(new PhotoProgressUpdater(activity, displayPercent));
    }

    @Override
    public void onFailure() {
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(activity, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                }
            });
        } catch (Exception ignored) {}
        // This runs outside the try, so the activity finishes even if posting the toast fails.
        activity.finish();
    }

    @Override
    public void onSuccess() {
        // The video command reads audioMp3File, so it only runs once the audio pass has succeeded.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(activity.audioMp3File)));

        // durationUs is passed through unchanged as the second argument to execute.
        FFmpegRunner.execute(activity.videoCommand, durationUs, new FFmpegCallback() {
            @Override
            public void onProgress(float progress) {
                int percent = (int) (progress * 100);
                // 0.8 gives 80, and 5 + (80 * 95) / 100 = 5 + 76 = 81; 1.0 gives 100.
                int displayPercent = 5 + ((percent * 95) / 100);
                activity.runOnUiThread(new PhotoProgressUpdater(activity, displayPercent));
            }

            @Override
            public void onFailure() {
                try {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception ignored) {}
                activity.finish();
            }

            @Override
            public void onSuccess() {
                // The scanner object is built for the finished video and not kept.
                activity.new PhotoMediaScanner(activity.getApplicationContext(), new File(activity.outputPath));
                Intent intent = new Intent(activity, SHareLife.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // SHareLife receives the output file path as EXTRA_TEXT.
                intent.putExtra(Intent.EXTRA_TEXT, activity.outputPath);
                // ActivityLauncher starts SHareLife itself, so it is started once.
                ActivityLauncher.start(activity.loadingAnimation, intent);
                activity.finish();
            }
        });
    }
}
