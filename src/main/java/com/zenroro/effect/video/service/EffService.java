/*
 * Renders transition frames on a background thread and publishes each frame's path into a shared
 * list while the service runs. onStartCommand bumps generation and starts a FrameThread. Threads
 * take LOCK in turn, so a newer run waits until the older one sees in stopped() that its number is
 * stale and returns. makeFrames walks the selected images one step at a time: loadImage fits both
 * images into squares, the theme draws every frame into one reused bitmap, and the JPEG path is
 * appended once written. firstPair and trim decide where a run resumes, and only the newest run
 * sets isCompleted and stops the service.
 */
package com.zenroro.effect.video.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.os.IBinder;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.store.ThemeEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import storage.StorageDirs;

/**
 * Makes the preview/export frames of VidMakerLife: for each pair of consecutive selected images it
 * draws FRAMES_PER_IMAGE frames of the chosen ThemeEntry's transition into
 * StorageDirs.getFrameCacheDir/&lt;theme name&gt;/img_&lt;pair&gt;_&lt;frame&gt;.jpg and appends each
 * path to MyLoaders.instance.imageFiles as soon as the file is written.
 * <p>
 * Protocol (the callers in VidMakerLife): every start (extra "selected_theme" = ThemeEntry name)
 * sets isCompleted = false and replaces any generation still going on. Generation keeps the
 * complete pairs already in imageFiles and goes on after them, or from the pair before the lowest
 * changed image (MyLoaders.minChangedPosition, then reset to Integer.MAX_VALUE). It waits while
 * MyLoaders.isEditing is set, stops when MyLoaders.stopCreation is set or the theme changes, and
 * sets isCompleted = true when it ends (finished or stopped).
 */
public class EffService extends Service {
    /** Frames per step from one image to the next (the seek bar holds 30 per step). */
    public static final int FRAMES_PER_IMAGE = 30;
    /** The first frames of a step show the image alone; the transition fills the rest. */
    public static final int HOLD_FRAMES = 10;
    /** Frame size in pixels (square). */
    public static final int FRAME_SIZE = 480;

    /** False while frames are being made; true once the last run has ended (finished or stopped). */
    public static volatile boolean isCompleted = true;

    /** Bumped by each start; a run whose number is no longer current stops. */
    static volatile int generation = 0;
    /** Held by the run that writes frames, so an old run ends before a new one starts writing. */
    static final Object LOCK = new Object();

    @Override
    public IBinder onBind(Intent intent) {
        // Binding gives no interface; the service is driven only through start commands.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no theme, so this start is ended without touching isCompleted or
        // generation.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Both are set before the thread starts, so a waiter sees false at once and any older
        // run's stopped() turns true. ThemeEntry.valueOf throws on a missing or unknown name,
        // which leaves isCompleted false.
        isCompleted = false;
        generation++;
        new FrameThread(ThemeEntry.valueOf(intent.getStringExtra("selected_theme")), generation, startId).start();
        return START_NOT_STICKY;
    }

    /**
     * An inner class, so it can reach EffService.this for the cache directory and stopSelf.
     */
    public class FrameThread extends Thread {
        final ThemeEntry theme;
        final int runNumber;
        final int startId;

        FrameThread(ThemeEntry theme, int runNumber, int startId) {
            this.theme = theme;
            this.runNumber = runNumber;
            this.startId = startId;
        }

        /** True when this run must end: a newer start, the stop flag, or another theme. */
        boolean stopped() {
            // It is read between frames, so a run ends within one frame of being superseded,
            // stopped or switched to another theme.
            return runNumber != generation || MyLoaders.stopCreation || MyLoaders.instance.currentTheme != theme;
        }

        @Override
        public void run() {
            // It holds LOCK across the whole run and the completion step, so two runs never write
            // or trim the shared list at once.
            synchronized (LOCK) {
                try {
                    makeFrames();
                } catch (Exception e) {
                    // The exception is swallowed so that the completion step below still runs.
                    e.printStackTrace();
                }
                // A superseded run leaves isCompleted false for the newer run. stopSelf(startId)
                // ends the service only when startId is the latest start it received.
                if (runNumber == generation) {
                    isCompleted = true;
                    stopSelf(startId);
                }
            }
        }

        void makeFrames() throws IOException {
            if (stopped()) {
                return;
            }
            MyLoaders loaders = MyLoaders.instance;
            ArrayList<String> frames = loaders.imageFiles;
            // Each theme has its own subdirectory, so frames of different themes never share a
            // file name.
            File dir = new File(StorageDirs.getFrameCacheDir(EffService.this), theme.name());
            dir.mkdirs();
            // Goes on after the complete steps already listed.
            int pair = firstPair(frames.size() / FRAMES_PER_IMAGE);
            // For example, 65 listed paths give 2 complete steps, and trim(frames, 2) drops the 5
            // partial ones, leaving 60. If image 1 had changed, firstPair gives 0 and every path
            // is dropped.
            trim(frames, pair);
            // One bitmap and canvas serve every frame of the run; each frame is drawn over the
            // last.
            Bitmap frame = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            // n images make n - 1 steps, so with fewer than two images no frame is made.
            while (!stopped() && pair < loaders.selectedImages.size() - 1) {
                Bitmap from = loadImage(loaders.selectedImages.get(pair).path);
                Bitmap to = loadImage(loaders.selectedImages.get(pair + 1).path);
                int j = 0;
                boolean restart = false;
                while (j < FRAMES_PER_IMAGE) {
                    // A picker or editor is open over the preview: wait until it is closed.
                    while (loaders.isEditing && !stopped()) {
                        sleep100();
                    }
                    if (stopped()) {
                        return;
                    }
                    // Images moved or removed at or before this step: make the frames again from
                    // the step before the lowest changed image.
                    if (loaders.minChangedPosition != Integer.MAX_VALUE) {
                        int changed = firstPair(pair + 1);
                        if (changed <= pair) {
                            pair = changed;
                            trim(frames, pair);
                            // restart keeps pair from being incremented after the break, so the
                            // loop reloads the images of the new step.
                            restart = true;
                            break;
                        }
                    }
                    // Frames 0 to 10 give t = 0, and frame 29 gives 19/19 = 1. Frame 15 gives
                    // 5/19, about 0.26.
                    float t = Math.max(0, j - HOLD_FRAMES) / (float) (FRAMES_PER_IMAGE - 1 - HOLD_FRAMES);
                    // The reused bitmap still holds the last frame, and the black clears what a
                    // sliding or shrinking image would not cover.
                    canvas.drawColor(Color.BLACK);
                    theme.drawFrame(canvas, from, to, t);
                    // For example, pair 3, frame 7 gives img_003_07.jpg. A run that redoes a step
                    // writes over the same names.
                    File file = new File(dir, String.format(Locale.ENGLISH, "img_%03d_%02d.jpg", pair, j));
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } finally {
                        // The stream is closed even if compress throws; the exception then ends
                        // the run through run's catch.
                        out.close();
                    }
                    // The check comes again after the write, so a run superseded during it never
                    // adds a path to a list the newer run has already trimmed.
                    if (stopped()) {
                        return;
                    }
                    // The add uses the same monitor as trim, so an addition and a removal never
                    // interleave.
                    synchronized (frames) {
                        frames.add(file.getAbsolutePath());
                    }
                    j++;
                }
                // Both step images are recycled once all 30 frames are drawn, or after a break for
                // a restart.
                from.recycle();
                to.recycle();
                if (!restart) {
                    pair++;
                }
            }
        }

        /**
         * The step to start from: the given one, or the step before the lowest changed image when
         * that is earlier (the marker is used up).
         */
        int firstPair(int pair) {
            MyLoaders loaders = MyLoaders.instance;
            int changed = loaders.minChangedPosition;
            if (changed != Integer.MAX_VALUE) {
                loaders.minChangedPosition = Integer.MAX_VALUE;
                pair = Math.min(pair, Math.max(0, changed - 1));
            }
            return pair;
        }

        /** Drops the listed frames of the given step and of every later one. */
        void trim(ArrayList<String> frames, int pair) {
            synchronized (frames) {
                // Keeps pair * 30 paths, so pair 2 leaves 60 and pair 0 empties the list. Paths
                // are removed from the end only.
                while (frames.size() > pair * FRAMES_PER_IMAGE) {
                    frames.remove(frames.size() - 1);
                }
            }
        }

        void sleep100() {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // The interrupt status is set again, because sleep clears it when it throws.
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * The image fitted whole (upright, by its EXIF orientation) into a FRAME_SIZE square on black;
     * an image that cannot be read gives a black square.
     */
    static Bitmap loadImage(String path) {
        Bitmap square = Bitmap.createBitmap(FRAME_SIZE, FRAME_SIZE, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(square);
        canvas.drawColor(Color.BLACK);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read here, to choose a sample size before the pixels are decoded.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample is doubled while both halved sides stay at least 480. For 4000x3000 it goes
        // 1, 2, 4 and stops, because 3000/8 = 375, so the decode is 1000x750. A size that cannot
        // be read leaves it at 1.
        while (options.outWidth / (sample * 2) >= FRAME_SIZE && options.outHeight / (sample * 2) >= FRAME_SIZE) {
            sample *= 2;
        }
        // New options clear inJustDecodeBounds, so this decode returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap image = BitmapFactory.decodeFile(path, options);
        if (image == null) {
            return square;
        }
        int rotation = 0;
        try {
            // Only the three pure rotations are handled. Mirrored orientations and an unreadable
            // EXIF block leave rotation at 0.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                rotation = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                rotation = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                rotation = 270;
            }
        } catch (IOException e) {
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        RectF bounds = new RectF(0, 0, image.getWidth(), image.getHeight());
        // The rotated bounds can start below zero. A 90-degree turn of 1000x750 gives a box 750
        // wide and 1000 tall whose left edge is negative, and the next translate moves it to the
        // origin.
        matrix.mapRect(bounds);
        matrix.postTranslate(-bounds.left, -bounds.top);
        // The smaller ratio fits the whole image. For 750x1000 it is min(0.64, 0.48) = 0.48,
        // giving 360x480, centred 60 pixels from the left edge.
        float scale = Math.min(FRAME_SIZE / bounds.width(), FRAME_SIZE / bounds.height());
        matrix.postScale(scale, scale);
        matrix.postTranslate((FRAME_SIZE - bounds.width() * scale) / 2f, (FRAME_SIZE - bounds.height() * scale) / 2f);
        canvas.drawBitmap(image, matrix, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        // The decoded image is recycled once it is drawn, because only the square is returned.
        image.recycle();
        return square;
    }
}
