package com.zenroro.effect.video.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.SHareLife;

import ffmpeg.FFmpegRunner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import storage.StorageDirs;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Builds one video from the loaded images and music with ffmpeg, then indexes it and posts
 * notifications. IntentService runs onHandleIntent on a worker thread, one intent at a time.
 */
public class SinglePhotoCreateVideoService extends IntentService {
    public float speedFactor = 2.0f;
    public MyLoaders loader;
    public NotificationManager notificationManager;
    public Notification.Builder notificationBuilder;
    public File audioListFile, audioFile;
    public float videoDuration;

    public SinglePhotoCreateVideoService() {
        super(SinglePhotoCreateVideoService.class.getName());
    }

    @Override
    public void onHandleIntent(Intent intent) {
        loader = MyLoaders.instance;
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new Notification.Builder(this);
        notificationBuilder.setContentTitle("Creating Video")
                .setContentText("Making in progress")
                .setSmallIcon(R.drawable.vidstatus39);

        long startTime = System.currentTimeMillis();

        // Seconds of output. For example, 10 images at an imageDuration of 2 give 2 * 10 - 1 = 19
        // seconds.
        videoDuration = loader.imageDuration * loader.imageCount - 1;

        audioListFile = new File(StorageDirs.getTempDir(this), "audio.txt");
        audioFile = new File(StorageDirs.getAudioDir(this), "audio.mp3");
        // Both files must go first. writeToFile appends, and ffmpeg asks before overwriting an
        // existing output unless given -y.
        audioFile.delete();
        audioListFile.delete();

        // Without music there is no soundtrack to build: the no-music command below takes none.
        if (loader.music != null) {
            // Step 1: Write audio list; the track is repeated until it covers the whole video
            int index = 0;
            while (true) {
                String audioEntry = String.format("file '%s'", loader.music.path);
                writeToFile("audio.txt", audioEntry);
                // The check comes after the write, so there is always at least one entry. For a 19 s
                // video and an 8000 ms track, the loop breaks at index 3 after 4 entries, which is 32
                // s of audio.
                if (videoDuration * 1000 <= loader.music.duration * index) {
                    break;
                }
                index++;
            }

            // Step 2: Create audio file
            try {
                FFmpegRunner.runToEnd(new String[] { "ffmpeg", "-f", "concat", "-safe", "0", "-i", audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath() });
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Wait for image processing to finish
        while (!ImageCreatorService.isCompleted) {
            // wait for image processing to complete
        }

        // Step 3: Prepare video file list
        File videoListFile = new File(StorageDirs.getTempDir(this), "video.txt");
        if (videoListFile.exists()) {
            videoListFile.delete();
        }
        // One line per image, in list order. This order is the frame order.
        for (int i = 0; i < this.loader.imageFiles.size(); i++) {
            String videoEntry = String.format("file '%s'", loader.imageFiles.get(i));
            writeToFile("video.txt", videoEntry);
        }

        // --- Generate a unique video file name and export only in the "outputDir" folder ---
        File exportDir = StorageDirs.outputDir;
        // Every earlier file in outputDir is removed, so only the newest export remains.
        StorageDirs.clearDir(exportDir.getAbsolutePath());

        // Locale.ENGLISH keeps the month abbreviation the same whatever the device language.
        String timeStamp = new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date());
        File outputVideo = new File(StorageDirs.outputDir.getAbsolutePath(), "video_" + timeStamp + ".mp4");
        String outputVideoPath = outputVideo.getAbsolutePath();

        // Build the FFmpeg command depending on music and theme settings.
        String[] ffmpegCmd;
        if (this.loader.music == null) {
            // The input rate is 30 / imageDuration, so an imageDuration of 2 gives "15.0". The
            // output is resampled to 30 fps.
            ffmpegCmd = new String[] {
                "ffmpeg", "-r", "" + (30.0f / this.loader.imageDuration), "-f", "concat", "-safe", "0",
                "-i", videoListFile.getAbsolutePath(), "-r", "30", "-c:v", "libx264",
                "-preset", "ultrafast", "-pix_fmt", "yuv420p", outputVideoPath
            };
        } else if (!"none".equals(this.loader.selectedFrame)) {
            String overlayPattern = loader.selectedFrame + "/image/d%d.png";
            // The input "-loop 1" makes the overlay endless. "-t" bounds the output to
            // videoDuration, which also trims the repeated audio.
            ffmpegCmd = new String[] {
                    "ffmpeg", "-i", this.loader.sourceVideoPath, "-loop", "1", "-i", overlayPattern, "-i", audioFile.getAbsolutePath(),
                    "-filter_complex", "overlay= 0:0", "-strict", "experimental",
                    "-r", "" + (30.0f / this.loader.imageDuration), "-t", "" + videoDuration, "-c:v", "libx264", "-preset", "ultrafast",
                    "-pix_fmt", "yuv420p", "-ac", "2", outputVideoPath
            };
        } else {
            // The audio list was padded to at least videoDuration, so "-t" cuts it to the video
            // length.
            ffmpegCmd = new String[] {
                "ffmpeg", "-r", "" + (30.0f / this.loader.imageDuration), "-f", "concat", "-safe", "0",
                "-i", videoListFile.getAbsolutePath(), "-i", audioFile.getAbsolutePath(), "-strict", "experimental", "-r",
                "30", "-t", "" + videoDuration, "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-ac", "2", outputVideoPath
            };
        }

        // Run the FFmpeg command and wait for it: the video is indexed and the temp inputs are
        // deleted below.
        System.gc();
        try {
            FFmpegRunner.runToEnd(ffmpegCmd);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // Notify the user that the video has been created.
        long endTime = System.currentTimeMillis();
        notificationBuilder.setContentText("Video created :" + StorageDirs.formatDuration(endTime - startTime))
                .setProgress(0, 0, false);
        // This uses the same id as the final notification, which later replaces this one.
        // setProgress(0, 0, false) removes the progress bar.
        notificationManager.notify(1001, notificationBuilder.build());

        // Update media store so that the new file is indexed.
        try {
            long fileSize = new File(outputVideoPath).length();
            String fileTitle = (String) getResources().getText(R.string.headers_msg);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, outputVideoPath);
            values.put(MediaStore.MediaColumns.SIZE, fileSize);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "video/mp4");
            values.put(MediaStore.Video.Media.ARTIST, fileTitle);
            // MediaStore durations are in milliseconds.
            values.put(MediaStore.Video.Media.DURATION, videoDuration * 1000);
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            getContentResolver().insert(uri, values);
        } catch (Exception ignored) {
            // Exception is ignored.
        }
        try {
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputVideoPath)));
            sendBroadcast(scanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reset the loader.
        this.loader.reset();

        // ------- Notify that the video creation is complete and launch a sharing intent -------
        Intent shareIntent = new Intent(this, SHareLife.class);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shareIntent.putExtra(Intent.EXTRA_TEXT, outputVideoPath);
        // FLAG_CANCEL_CURRENT drops an earlier pending intent with request code 0, so the extra
        // carries this run's path.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, shareIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        Resources res = getResources();
        Notification.Builder builder = new Notification.Builder(this);
        builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.vidstatus39)
                .setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher_round))
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText("Video Created");
        Notification notification = builder.build();
        // DEFAULT_ALL adds the default sound, vibration and lights.
        notification.defaults |= Notification.DEFAULT_ALL;
        notificationManager.notify(1001, notification);

        // Hand the finished video path over to the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        // onHandleIntent runs off the main thread, so the notifier is posted to the main looper.
        handler.post(new VideoCreatedNotifier(this, outputVideoPath));

        // Final cleanup.
        StorageDirs.clearTemp(this);
        // The next run starts without a theme unless one is set again.
        this.loader.selectedFrame = "none";
        stopSelf();
    }

    // Appends one line to a list file in the temp folder, creating folder and file when missing.
    private void writeToFile(String fileName, String entry) {
        if (!StorageDirs.getTempDir(this).exists()) {
            StorageDirs.getTempDir(this).mkdirs();
        }
        File file = new File(StorageDirs.getTempDir(this), fileName);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            // The true flag opens the file in append mode, so entries accumulate across calls
            // until the file is deleted.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file, true));
            writer.append(entry);
            writer.newLine();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
