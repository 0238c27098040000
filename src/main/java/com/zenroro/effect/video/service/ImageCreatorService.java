package com.zenroro.effect.video.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.IBinder;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.store.ThemeEntry;

import java.io.File;
import java.io.FileOutputStream;

import storage.StorageDirs;

/**
 * Frame generation of the single-photo screen (PhotoLIfe): for each pair of consecutive
 * selected images it draws 30 transition frames of the "selected_theme" extra and appends each
 * file to loaders.imageFiles as soon as it is written. The run stops early when
 * MyLoaders.stopCreation is set, waits while loaders.isEditing, and makes the frames again from
 * the pair minChangedPosition touches. isCompleted is false while a run goes and true once it is
 * over; callers start it again only then or when the service is not running.
 */
public class ImageCreatorService extends Service {
    public static volatile boolean isCompleted;
    public static Thread worker;

    public ThemeEntry theme;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start while a run goes leaves that run alone; it reads the shared state as it goes.
        if (worker == null || !worker.isAlive()) {
            isCompleted = false;
            theme = ThemeEntry.valueOf(intent.getStringExtra("selected_theme"));
            worker = new CreateThread();
            worker.start();
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public class CreateThread extends Thread {
        @Override
        public void run() {
            MyLoaders loaders = MyLoaders.instance;
            File dir = new File(StorageDirs.getTempDir(ImageCreatorService.this), "photo_frames");
            dir.mkdirs();
            // The run is over (finished, stopped or failed) once the flag is set.
            try {
                int pair = 0;
                while (!MyLoaders.stopCreation && pair < loaders.selectedImages.size() - 1) {
                    while (loaders.isEditing && !MyLoaders.stopCreation) {
                        try {
                            Thread.sleep(100L);
                        } catch (InterruptedException ignored) {
                        }
                    }
                    // A drag or removal changed the order from this image on: the pair ending there
                    // and every later one are made again.
                    if (loaders.minChangedPosition != Integer.MAX_VALUE) {
                        pair = Math.max(0, Math.min(pair, loaders.minChangedPosition - 1));
                        loaders.minChangedPosition = Integer.MAX_VALUE;
                        while (loaders.imageFiles.size() > pair * 30) {
                            loaders.imageFiles.remove(loaders.imageFiles.size() - 1);
                        }
                    }
                    if (MyLoaders.stopCreation || pair >= loaders.selectedImages.size() - 1) {
                        break;
                    }
                    // Frames already made (a start while nothing changed) are kept.
                    if (loaders.imageFiles.size() < (pair + 1) * 30) {
                        Bitmap from = decode(loaders.selectedImages.get(pair).path);
                        Bitmap to = decode(loaders.selectedImages.get(pair + 1).path);
                        for (int i = loaders.imageFiles.size() - pair * 30; i < 30 && !MyLoaders.stopCreation; i++) {
                            Bitmap frame = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
                            theme.drawFrame(new Canvas(frame), from, to, i / 30f);
                            File file = new File(dir, "frame_" + (pair * 30 + i) + ".jpg");
                            try {
                                FileOutputStream out = new FileOutputStream(file);
                                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                                out.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            frame.recycle();
                            loaders.imageFiles.add(file.getAbsolutePath());
                        }
                        from.recycle();
                        to.recycle();
                    }
                    pair++;
                }
            } finally {
                isCompleted = true;
                stopSelf();
            }
        }
    }

    /** Reads an image at most about 960 px on its longer side. */
    public static Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 960) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
