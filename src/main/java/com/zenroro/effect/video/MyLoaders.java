/*
 * Holds, in one Application object, the state the screens share. At start it restores the saved
 * theme. It reads the device's images from the MediaStore into albums grouped by folder, and keeps
 * the picked images, frame files, music and template fields. Screens reach it through the static
 * instance. startNewSelection and reset clear the picking state, and getAlbumImages loads the
 * albums lazily.
 */
package com.zenroro.effect.video;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;

import com.zenroro.effect.video.store.ThemeEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import model.AudioTrack;
import model.VideoItem;
import storage.StorageDirs;
import utils.NetworkUtils;

/**
 * The Application: the one place the screens and services share their state (the picked images,
 * the generated frames, the theme, music and overlay choices, and the TikTik template chosen).
 */
public class MyLoaders extends Application {

    /**
     * Set first thing in onCreate, so it is null until the Application has been created.
     */
    public static MyLoaders instance;

    /** Set when an activity result came back; the resume hook consumes it. */
    public static boolean resultReceived;
    /** True while an interstitial is on screen. */
    public static boolean isAdShowing;
    /** Effect folder chosen in the store (ends with "/"), and whether one was chosen. */
    public static String effectPath;
    public static boolean effectSelected;
    /** Tells the frame service to stop its loop. */
    public static boolean stopCreation;
    /**
     * Set by ReorderRemoveClickListener just before it removes a selected image.
     */
    public static boolean imagesChanged;
    public static boolean editPending;
    public static boolean exitPrompted;
    public static boolean clearRequested;
    public static boolean videoSaved;
    public static String thumbPath;

    /** The picked gallery images, in order; the same image may appear more than once. */
    public ArrayList<VideoItem> selectedImages = new ArrayList<>();
    /** Gallery images by album (bucket) name. */
    public Map<String, ArrayList<VideoItem>> albums = new LinkedHashMap<>();
    /**
     * A key of albums; AlbumAdapter sets it to the first key in sorted order, and
     * startNewSelection clears it.
     */
    public String selectedAlbum;
    /** Transition frame files written by the frame service, in play order. */
    public ArrayList<String> imageFiles = new ArrayList<>();
    /** Lowest selection index whose frames must be made again. */
    public int minChangedPosition = Integer.MAX_VALUE;
    /** True while a picker/editor is open over the preview. */
    public boolean isEditing;
    /**
     * Restored in onCreate from the "theme" preferences under current_theme, and passed on by name
     * through getThemeExtra.
     */
    public ThemeEntry currentTheme;
    /** Seconds each image lasts. */
    public float imageDuration = 2.0f;
    /**
     * Path and duration in milliseconds, stored by MusicLife when Done is tapped with a song
     * selected.
     */
    public AudioTrack music;
    public boolean musicSelected;
    /** Overlay frame folder, or the literal "none". */
    public String selectedFrame = "none";
    public String imagePath;
    public String themeDir;
    public float durationFactor;
    // TikTik template chosen in Status2Life.
    public String videoLink, filterZip, size, song, album, artist, uploadBy, creditBy, description;
    /**
     * The number of entries in the template's "images" array, set by StatusShown's download.
     */
    public int imageCount;
    /**
     * The folder that holds the unzipped template's system_log.json.
     */
    public String workDir;
    public int imageWidth, imageHeight;
    public ArrayList<String> pendingImages = new ArrayList<>();
    /** StatusShare's back goes to StatusAlbum when true. */
    public boolean fromAlbum;
    public String sourceVideoPath;

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else, so code run from the following steps can already use
        // instance.
        instance = this;
        StorageDirs.init(this);
        // The first ThemeEntry constant is the default; a saved name that is not a constant makes
        // valueOf throw IllegalArgumentException.
        currentTheme = ThemeEntry.valueOf(getSharedPreferences("theme", Context.MODE_PRIVATE)
                .getString("current_theme", ThemeEntry.values()[0].name()));
        selectedFrame = "none";
        imageDuration = 2.0f;
        minChangedPosition = Integer.MAX_VALUE;
    }

    public static boolean isOnline(Context context) {
        return NetworkUtils.isOnline(context);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        // Compares full class names; since Android 8.0, getRunningServices lists only the caller's
        // own services.
        for (ActivityManager.RunningServiceInfo runningService : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningService.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Called from the screens' onResume: the pending result flag is used up here. */
    public static void onAppResume() {
        resultReceived = false;
    }

    /** The value of the frame service's "selected_theme" extra. */
    public String getThemeExtra() {
        return currentTheme.name();
    }

    /** Clears the previous selection and reloads the albums before a picker opens. */
    public void startNewSelection() {
        selectedImages.clear();
        // Cleared before the reload because the old key may no longer exist afterwards.
        selectedAlbum = null;
        loadAlbums();
    }

    /** The images of one album (none for an unknown key); loads the albums first if none are loaded. */
    public ArrayList<VideoItem> getAlbumImages(String key) {
        // Albums load lazily; while storage permission is missing they stay empty, so each call
        // runs loadAlbums again.
        if (albums.isEmpty()) {
            loadAlbums();
        }
        ArrayList<VideoItem> images = albums.get(key);
        // An unknown key gets a fresh empty list that is not stored, so adding to it does not
        // change albums.
        return images != null ? images : new ArrayList<VideoItem>();
    }

    public void removeSelectedImage(int index) {
        // remove by index throws IndexOutOfBoundsException for an index outside the list.
        VideoItem item = selectedImages.remove(index);
        // selectCount counts how often an image is in the selection; for an image picked twice it
        // goes from 2 to 1.
        item.selectCount--;
    }

    /** Clears the selection (and its counts), the frames and the music choice. */
    public void reset() {
        // Counts are zeroed before the clear, while the items can still be reached through the
        // list.
        for (VideoItem item : selectedImages) {
            item.selectCount = 0;
        }
        selectedImages.clear();
        imageFiles.clear();
        // Integer.MAX_VALUE marks that no frames need rebuilding.
        minChangedPosition = Integer.MAX_VALUE;
        music = null;
        musicSelected = false;
    }

    /** Reads every image in the MediaStore, grouped by album; needs the storage permission. */
    private void loadAlbums() {
        // Cleared first, so that when the permission is missing no earlier albums remain.
        albums.clear();
        // Runtime permissions exist only from Android 6.0 (M); before that, the manifest grant is
        // enough.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = cursor.getString(dataColumn);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                String bucket = cursor.getString(bucketColumn);
                if (bucket == null) {
                    // Files at the storage root have no bucket name; their folder name stands in.
                    bucket = new File(path).getParentFile().getName();
                }
                VideoItem item = new VideoItem();
                item.path = path;
                item.folderName = bucket;
                // The first image of a bucket creates its list, and later ones append to it,
                // keeping the newest-first order.
                ArrayList<VideoItem> list = albums.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    albums.put(bucket, list);
                }
                list.add(item);
            }
        } finally {
            // Closed in finally, so the cursor is released even when getColumnIndexOrThrow throws
            // for a missing column.
            cursor.close();
        }
    }
}
