/*
 * A one-shot background thread that removes one named folder from the frame cache. It must be
 * started, not run directly, to stay off the caller's thread.
 */
package helper;

import com.zenroro.effect.video.act.VidMakerLife;

import java.io.File;

import storage.StorageDirs;

/**
 * Started by VidMakerLife's theme switch: deletes the previous theme's frame folder (written by
 * EffService under the frame cache) in the background.
 */
public class FrameFolderDeleteTask extends Thread {
    public final VidMakerLife activity;
    public final String themeName;

    public FrameFolderDeleteTask(VidMakerLife activity, String themeName) {
        this.activity = activity;
        this.themeName = themeName;
    }

    @Override
    public void run() {
        // The activity serves only as the Context for finding the cache directory. themeName names
        // the child folder to delete.
        StorageDirs.deleteFile(new File(StorageDirs.getFrameCacheDir(activity), themeName));
    }
}
