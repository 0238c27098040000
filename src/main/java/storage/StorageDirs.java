/*
 * Resolves every folder the app reads or writes to a File, and makes the folder on first request
 * so callers can write into it at once. The private folders all hang off getInternalDir and are
 * rebuilt on each call. init caches only the root and save folders in static fields. getThemeDir
 * instead relies on currentFile being set beforehand, and fills themeDir and thumbDir from it.
 * clearDir and deleteFile remove folder contents recursively, and formatDuration turns
 * milliseconds into clock text.
 */
package storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The app's folders. Working files live under the app's external files folder (internal files
 * folder when there is no external storage); finished videos go to the public Movies folder.
 * Every getter creates its folder if it does not exist yet.
 */
public class StorageDirs {

    /** Name of the public folder the videos are saved in. */
    private static final String APP_FOLDER = "LoveVideoMaker";

    /** The app's private working root. */
    public static File rootDir;
    /** The public folder finished videos are saved in. */
    public static File outputDir;

    // TikTik template types: sub-folders of getBaseDir.
    public static String loveFolder = "Love";
    public static String particleFolder = "Particle";
    public static String currentFolder;
    /**
     * Has to be set before getThemeDir is called, because that method builds the theme folder and
     * its two derived fields from this value alone.
     */
    public static File currentFile;
    /** Download folder of the chosen template type, and its thumbnail cache (set by getThemeDir). */
    public static String themeDir;
    public static File thumbDir;

    /** Sets the static folders; called from MyLoaders.onCreate. */
    public static void init(Context context) {
        // Each getter creates its folder if it is missing, so init also prepares both folders on
        // disk, not just the two fields.
        rootDir = getInternalDir(context);
        outputDir = getSaveDir(context);
    }

    /**
     * Shared by the getters: it builds parent/name and runs mkdirs only when the path is absent,
     * which also creates any missing parents; an existing folder is returned untouched.
     */
    private static File dir(File parent, String name) {
        File file = new File(parent, name);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public static File getInternalDir(Context context) {
        // getExternalFilesDir(null) returns null when shared storage is unavailable, which is why
        // the internal files folder is used as the fallback.
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            file = context.getFilesDir();
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /** Bundled themes (animtheme zips, theme6). */
    public static File getThemesDir(Context context) {
        return dir(getInternalDir(context), "themes");
    }

    /** Effects from the store and overlay frames, one folder each. */
    public static File getFramesDir(Context context) {
        return dir(getInternalDir(context), "frames");
    }

    /** Scratch files: audio.txt, video.txt, temp.mp3. */
    public static File getTempDir(Context context) {
        return dir(getInternalDir(context), "temp");
    }

    /** Transition frames written by the frame service; emptied on a theme change. */
    public static File getFrameCacheDir(Context context) {
        // Nested inside temp, so clearTemp also wipes the frame cache, while clearThemeCache
        // empties only this subfolder.
        return dir(getTempDir(context), "frames");
    }

    /** Joined soundtrack and downloaded music. */
    public static File getAudioDir(Context context) {
        return dir(getInternalDir(context), "audio");
    }

    public static File getMusicDir(Context context) {
        return dir(getInternalDir(context), "music");
    }

    public static File getWorkDir(Context context) {
        return dir(getInternalDir(context), "work");
    }

    /** The public folder the videos are saved in (Movies/LoveVideoMaker). */
    public static File getSaveDir(Context context) {
        // The context is not used; the path comes from the shared Movies directory, independent of
        // the app's own storage.
        return dir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), APP_FOLDER);
    }

    /** Root of the TikTik template folders. */
    public static File getBaseDir(Context context) {
        return dir(getInternalDir(context), "status");
    }

    /** Download folder of the chosen template type (currentFile); also sets themeDir and thumbDir. */
    public static File getThemeDir(Context context) {
        // Only creates the chosen folder if needed; which folder it is depends entirely on what
        // callers stored in currentFile.
        if (!currentFile.exists()) {
            currentFile.mkdirs();
        }
        themeDir = currentFile.getAbsolutePath();
        // The thumbnail cache is a child of the theme folder, so deleting that folder with
        // deleteFile removes its thumbnails too.
        thumbDir = dir(currentFile, ".thumb");
        return currentFile;
    }

    public static void ensureDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void clearDir(String path) {
        // listFiles returns null for a missing path or for a plain file, and then nothing is
        // deleted.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
    }

    /** Deletes a file, or a folder with everything in it. */
    public static void deleteFile(File file) {
        // Depth-first, because File.delete cannot remove a folder that still has entries; for a
        // plain file listFiles gives null and only the final delete runs.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static void clearTemp(Context context) {
        clearDir(getTempDir(context).getAbsolutePath());
    }

    public static void clearThemeCache(Context context) {
        clearDir(getFrameCacheDir(context).getAbsolutePath());
    }

    /** "mm:ss", or "h:mm:ss" from one hour up. */
    public static String formatDuration(long millis) {
        // Integer division truncates at each step. For example, 3,725,999 ms gives 3725 s, then
        // hours 1, minutes (3725/60)%60 = 2 and seconds 5, printed as 1:02:05; 65,000 ms gives
        // 01:05.
        long seconds = millis / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        seconds = seconds % 60;
        if (hours > 0) {
            // Locale.ENGLISH keeps ASCII digits whatever the device language is; the hour field is
            // not zero-padded.
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }
}
