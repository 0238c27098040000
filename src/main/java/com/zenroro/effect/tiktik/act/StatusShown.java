/*
 * Shows a chosen template's details from the shared MyLoaders fields and loops its preview video.
 * When online, the Create button runs ZipDownloadTask on the template's zip link. While the task
 * runs, a non-cancelable dialog shows the percent, a looping animation and a native ad. On success
 * the task leaves workDir and imageCount in MyLoaders, and the activity clears the old selection
 * and opens StatusGalleryLife; on failure it shows a toast. The preview pauses and resumes with
 * the activity, and on destroy it is stopped and the ad is destroyed.
 */
package com.zenroro.effect.tiktik.act;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import app.gallery.AdFailureLogger;
import app.gallery.ShownLottieListener;
import app.gallery.ShownNativeAdListener;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.store.WebLife;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import org.json.JSONObject;

import storage.StorageDirs;
import util.FileUtils;
import utils.NetworkUtils;

/**
 * One Tik-Tik template, chosen in Status2Life: plays its preview and shows its text. "Create"
 * downloads the template zip into the type's folder, unzips it, points the work folder at the
 * unzipped system_log.json and opens StatusGalleryLife to fill the template's photo slots.
 */
public class StatusShown extends Activity {
    /**
     * Holds the template chosen earlier; onCreate only reads it, while the download task writes
     * workDir and imageCount back.
     */
    public MyLoaders loaders;
    public VideoView videoView;
    public Dialog downloadDialog;
    public TextView percentText;
    public LottieAnimationView loadingAnimation;
    /** The native ad shown in the download dialog (ShownNativeAdListener keeps only the newest). */
    public NativeAd nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shown_vidtheme);
        this.loaders = MyLoaders.instance;
        ((TextView) findViewById(R.id.shownTitle)).setText("" + Status1Life.selectedType);
        ((TextView) findViewById(R.id.shownSong)).setText("Song : " + loaders.song);
        ((TextView) findViewById(R.id.shownArtist)).setText("Artist : " + loaders.artist);
        ((TextView) findViewById(R.id.shownAlbum)).setText("Album : " + loaders.album);
        ((TextView) findViewById(R.id.shownDescription)).setText("" + loaders.description);
        ((TextView) findViewById(R.id.shownCredit)).setText("Credit : " + loaders.creditBy + "   Upload : " + loaders.uploadBy);
        ((TextView) findViewById(R.id.shownSize)).setText("Size : " + loaders.size + " bytes, " + loaders.imageCount + " photos");

        this.videoView = (VideoView) findViewById(R.id.shownVideo);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // Looping is set on each prepare, so the preview repeats until paused.
                mediaPlayer.setLooping(true);
            }
        });
        // The preview is streamed from videoLink and starts as soon as it is ready.
        this.videoView.setVideoURI(Uri.parse(loaders.videoLink));
        this.videoView.start();

        this.downloadDialog = new Dialog(this, R.style.Theme_AppCompat_Dialog_Alert);
        this.downloadDialog.setContentView(R.layout.dwnloader_views);
        // Back cannot close the dialog; only onPostExecute dismisses it.
        this.downloadDialog.setCancelable(false);
        this.percentText = (TextView) this.downloadDialog.findViewById(R.id.diaSaver5);
        this.loadingAnimation = (LottieAnimationView) this.downloadDialog.findViewById(R.id.webDwnAnimation);
        this.loadingAnimation.enableMergePathsForKitKatAndAbove(true);
        this.loadingAnimation.setAnimation(R.raw.anim_dwnloder);
        this.loadingAnimation.addLottieOnCompositionLoadedListener(new ShownLottieListener(this));
        // The animation is set to loop but only starts playing in onPreExecute.
        this.loadingAnimation.loop(true);

        findViewById(R.id.shownBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusShown.this.onBackPressed();
            }
        });
        findViewById(R.id.shownUse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each online tap starts a fresh task; while one runs, the showing dialog takes
                // the input, so a second tap cannot reach this button.
                if (NetworkUtils.isOnline(getApplicationContext())) {
                    new ZipDownloadTask().execute(loaders.filterZip);
                } else {
                    Toast.makeText(StatusShown.this, "Application has no internet access", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Requests one native ad for the download dialog's fl_adplaceholder. */
    public void loadNativeAd(Dialog dialog) {
        // The SDK is initialized again on each load, with no completion listener.
        MobileAds.initialize(this, null);
        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        // The ad unit id comes from the ads_native string resource, and ShownNativeAdListener is
        // given the dialog to place the ad in.
        AdLoader adLoader = new AdLoader.Builder(this, getResources().getString(R.string.ads_native))
                .forNativeAd(new ShownNativeAdListener(this, dialog))
                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build())
                .withAdListener(new AdFailureLogger(this))
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Downloads the template zip into the type's folder (StorageDirs.getThemeDir), unzips it into
     * a folder named after the zip, and sets workDir to the folder holding system_log.json and
     * imageCount to the number of its "images" (the photo slots). Returns that folder, or null
     * when any step failed.
     */
    public class ZipDownloadTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            // The same dialog is reused for every download, so its text is reset before it is
            // shown.
            percentText.setText("0%");
            loadingAnimation.playAnimation();
            // A failure to request the ad is swallowed, so the download still goes ahead.
            try {
                if (NetworkUtils.isOnline(getApplicationContext())) {
                    loadNativeAd(downloadDialog);
                }
            } catch (Exception e) {
            }
            downloadDialog.show();
        }

        @Override
        public String doInBackground(String... urls) {
            HttpURLConnection connection = null;
            try {
                URL url = new URL(urls[0]);
                File themeDir = StorageDirs.getThemeDir(StatusShown.this);
                String fileName = WebLife.getFileName(url);
                File zipFile = new File(themeDir, fileName);
                // The unzip folder is the zip name without ".zip" and sits beside the zip in the
                // theme folder; for example love.zip gives love.
                File targetDir = new File(themeDir, fileName.replace(".zip", ""));
                // An earlier copy of this template is replaced, not merged.
                StorageDirs.deleteFile(targetDir);

                // Size from the list gives the progress; the reply's length stands in when it
                // is not a number.
                long fileSize;
                connection = (HttpURLConnection) url.openConnection();
                try {
                    // Example: a size of 2048000 with 1024000 bytes read gives (100 * 1024000) /
                    // 2048000 = 50, shown as 50%. The product is computed as a long, so large
                    // files do not overflow.
                    fileSize = Long.parseLong(loaders.size);
                } catch (NumberFormatException e) {
                    // getContentLength returns -1 when the server sends no length, and the check
                    // below treats that as unknown.
                    fileSize = connection.getContentLength();
                }
                InputStream input = new BufferedInputStream(connection.getInputStream(), 8192);
                OutputStream output = new FileOutputStream(zipFile);
                try {
                    byte[] data = new byte[8192];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        output.write(data, 0, count);
                        // With no usable size, the loop still copies everything but reports no
                        // progress, and no division by zero can happen.
                        if (fileSize > 0) {
                            publishProgress("" + (int) ((100 * total) / fileSize));
                        }
                    }
                } finally {
                    // Both streams are closed before unzipping, so the zip on disk is complete.
                    output.close();
                    input.close();
                }
                WebLife.unzip(zipFile, targetDir);

                // The zip holds system_log.json at its root or inside one top folder.
                File workDir = targetDir;
                if (!new File(workDir, "system_log.json").isFile()) {
                    // listFiles returns null if targetDir is not a readable folder, and the search
                    // is then skipped.
                    File[] children = targetDir.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (new File(child, "system_log.json").isFile()) {
                                // If more than one top folder holds the file, the last one in
                                // listFiles order is kept.
                                workDir = child;
                            }
                        }
                    }
                }
                // A missing or invalid system_log.json throws here and ends in the null result.
                JSONObject config = new JSONObject(FileUtils.readFile(workDir + "/system_log.json"));
                loaders.workDir = workDir.getAbsolutePath();
                // Example: an "images" array of 5 entries means the template takes 5 photos.
                loaders.imageCount = config.getJSONArray("images").length();
                return loaders.workDir;
            } catch (Exception e) {
                e.printStackTrace();
                // null is the only failure signal that onPostExecute checks.
                return null;
            } finally {
                if (connection != null) {
                    // Runs after success and failure alike, including when reading the connection
                    // threw.
                    connection.disconnect();
                }
            }
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // progress[0] is the whole-number percent computed in doInBackground.
            percentText.setText(progress[0] + "%");
        }

        @Override
        public void onPostExecute(String workDir) {
            if (downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            if (workDir == null) {
                Toast.makeText(StatusShown.this, "Download failed, please try again", Toast.LENGTH_SHORT).show();
                return;
            }
            // Fresh selection and albums for the picker, as StatusAlbum does before opening it.
            loaders.startNewSelection();
            // Opened only after a download that found system_log.json and read its images array.
            startActivity(new Intent(StatusShown.this, StatusGalleryLife.class));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the preview plays only while the activity is in front; onResume
        // also runs right after onCreate.
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.videoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Errors while stopping playback or destroying the ad are ignored during teardown.
        try {
            this.videoView.stopPlayback();
            // nativeAd stays null until an ad has been stored in it.
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        } catch (Exception e) {
        }
    }
}
