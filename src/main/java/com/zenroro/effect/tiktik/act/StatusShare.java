/*
 * Shows a finished video in a looping player with buttons that share it, plus a banner ad when the
 * device is online. onCreate reads the video path from the launching intent, asks the media
 * scanner to index the file, and resolves a media-store URI through getMediaUri. It then calls
 * initPlayer before prepareMedia, which needs the player to exist. onStop releases the player and
 * onRestart rebuilds it along the same path. Share actions pass the file to other apps as a
 * FileProvider URI, and the banner's pause, resume and destroy follow the activity's own.
 */
package com.zenroro.effect.tiktik.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenroro.effect.video.MyLoaders;

import java.io.File;
import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import nav.ActivityLauncher;
import rating.RateDialog;
import utils.NetworkUtils;

public class StatusShare extends Activity implements View.OnClickListener {
    // Shared bandwidth meter for the track selection and the data source.
    public static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    /**
     * Taken from MyLoaders.instance in onCreate; its fromAlbum flag decides where back navigation
     * goes.
     */
    public MyLoaders loaders;
    public DefaultTrackSelector trackSelector;
    public Handler handler;
    /**
     * Non-looping progressive source built by prepareMedia; onCreate and onRestart then play it
     * through a looping wrapper.
     */
    public MediaSource mediaSource;
    public Uri videoUri;
    /**
     * Built from the path in the launching intent's text extra and shared through FileProvider.
     */
    public File videoFile;
    public String videoPath;
    public PlayerView playerView;
    public String promoText = "Get this app from Google Play Store : \n";
    /**
     * Promo text followed by a store link that ends with this app's package name; sent as the text
     * of every share intent.
     */
    public String shareText;
    public String userAgent;
    /**
     * Rebuilt by initPlayer on both create and restart, because onStop releases it.
     */
    public SimpleExoPlayer player;


    /**
     * Looks up the media-store row whose _data column equals the file's absolute path. If no row
     * matches and the file exists, a new row is inserted and its URI is returned. If there is
     * neither a row nor a file, the result is null. The cursor is closed on every path that gets
     * one.
     */
    public static Uri getMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        Uri uri;
        if (cursor == null || !cursor.moveToFirst()) {
            if (file.exists()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_data", absolutePath);
                uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
            } else {
                uri = null;
            }
        } else {
            // The row id is appended to the external video collection URI, so an id of 42 gives a
            // URI ending in /42.
            uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + cursor.getInt(cursor.getColumnIndex("_id")));
        }
        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    /**
     * The three app-specific buttons go through shareToApp. The generic button builds the same
     * intent without a target package, so the chooser lists every app that accepts video.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgPicFb:
                shareToApp("com.facebook.katana", "facebook");
                return;
            case R.id.imgPicInsta:
                shareToApp("com.instagram.android", "instagram");
                return;
            case R.id.imgPicShare:
                Intent intent = new Intent("android.intent.action.SEND");
                intent.setType("video/*");
                intent.putExtra("android.intent.extra.SUBJECT", "Share : ");
                intent.putExtra("android.intent.extra.TEXT", this.shareText);
                intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), this.videoFile));
                startActivity(Intent.createChooser(intent, "Share via"));
                return;
            case R.id.imgPicWhatsapp:
                shareToApp("com.whatsapp", "whatsapp");
                return;
            default:
                return;
        }
    }

    /**
     * Receives the banner. It is collapsed to zero height when the device is offline, so no empty
     * space is left.
     */
    public FrameLayout adContainer;

    /**
     * Stays null when offline or when ad setup throws, which is why every lifecycle callback
     * checks it first.
     */
    public AdManagerAdView adView;


    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.share_vidstatus);
        // Any exception during ad setup is swallowed, so the player and share buttons are still
        // set up.
        try {
            this.shareText = this.promoText + "https://play.google.com/store/apps/details?id=" + getPackageName();

            if (MyLoaders.isOnline(getApplicationContext())) {


                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    public void onInitializationComplete(InitializationStatus status) {


                    }

                });

                ArrayList<String> testDeviceIds = new ArrayList<>();
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());

                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);

                Display defaultDisplay = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);
                float density = displayMetrics.density;
                float width = (float) this.adContainer.getWidth();
                // During onCreate the container has not been laid out yet, so its width is usually
                // 0 and the screen width is used instead.
                if (width == 0.0f) {
                    width = (float) displayMetrics.widthPixels;
                }
                // The banner size is in dp: 1080 px at density 2.75 gives 392.7, which is
                // truncated to 392.
                loadBannerAd(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (width / density)));


            } else {
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                this.adContainer.getLayoutParams().height = 0;

            }
        } catch (Exception e) {
        }

        this.loaders = MyLoaders.instance;

        // The caller must put the file path in the text extra; a missing extra makes the File
        // constructor throw.
        this.videoPath = getIntent().getStringExtra("android.intent.extra.TEXT");
        this.videoFile = new File(this.videoPath);
        // The client object starts scanning from its own constructor and needs no reference kept
        // here.
        new MediaScanClient(getApplicationContext(), new File(this.videoPath));

        playerView = findViewById(R.id.shareExoView);

        this.userAgent = Util.getUserAgent(this, "SimpleDashExoPlayer");
        // The player must exist before setPlayer and prepareMedia, which both use this.player.
        initPlayer();
        playerView.setPlayer(this.player);
        prepareMedia();
        // Replace the prepared source with a looping wrapper around it.
        LoopingMediaSource loopingSource = new LoopingMediaSource(this.mediaSource);
        playerView.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        this.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        this.player.setMediaSource(loopingSource);
        this.player.prepare();


        findViewById(R.id.imgPicFb).setOnClickListener(this);
        findViewById(R.id.imgPicWhatsapp).setOnClickListener(this);
        findViewById(R.id.imgPicInsta).setOnClickListener(this);
        findViewById(R.id.imgPicShare).setOnClickListener(this);
        ((ImageView) findViewById(R.id.shareBack)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(StatusShare.this, Status1Life.class);
                // An existing instance of the target is reused and the activities above it are
                // cleared.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ActivityLauncher.start(playerView, intent);
                finish();
            }
        });

        try {
            // The shared counter goes up on each creation of this screen, and the rating dialog
            // shows only while the new value is at most 2.
            int launchCount = ++NetworkUtils.rateLaunchCount;
            if (launchCount <= 2) {
                RateDialog.show(StatusShare.this, "Rate Us", "Tell others what you think about this app", "Submit", "Maybe next time", "Thanks for the feedback", getResources().getColor(R.color.colorAccent), 5);
            }

        } catch (Exception e) {

        }
    }

    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    public void onDestroy() {
        // adView is destroyed before super so the ad stops before the activity is torn down.
        if (this.adView != null) {
            this.adView.destroy();
        }
        super.onDestroy();

    }

    public void onPause() {
        if (this.adView != null) {
            this.adView.pause();
        }
        super.onPause();
    }

    public void onResume() {
        MyLoaders.onAppResume();
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }

    }

    public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(parent, name, context, attributeSet);
    }

    public void onBackPressed() {
        // Screens opened from the album go back to StatusAlbum. All others go to Status1Life, with
        // a custom transition used only on that path.
        if (this.loaders.fromAlbum) {
            Intent intent = new Intent(this, StatusAlbum.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityLauncher.start(playerView, intent);
            finish();
            return;
        }

        Intent intent = new Intent(this, Status1Life.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityLauncher.start(playerView, intent);
        finish();
        overridePendingTransition(R.anim.vid_life5, R.anim.vid_life2);
    }

    /**
     * Connects in its constructor, scans the one file once connected, and disconnects when the
     * scan reports completion, so each instance handles a single scan.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public MediaScannerConnection scannerConnection;

        public MediaScanClient(Context context, File file) {
            this.filePath = file.getAbsolutePath();
            this.scannerConnection = new MediaScannerConnection(context, this);
            this.scannerConnection.connect();
        }

        public void onMediaScannerConnected() {
            this.scannerConnection.scanFile(this.filePath, null);
        }

        public void onScanCompleted(String path, Uri uri) {
            this.scannerConnection.disconnect();
        }
    }

    @SuppressLint({"ShowToast"})
    public void shareToApp(String packageName, String appName) {
        // getPackageInfo throws when the package is not installed, which sets installed to false;
        // any other exception is treated the same way.
        boolean installed;
        try {
            PackageManager packageManager = getPackageManager();
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception unused) {
            installed = false;
        }

        if (installed) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("video/*");
            intent.putExtra("android.intent.extra.SUBJECT", "Share : ");
            intent.putExtra("android.intent.extra.TEXT", this.shareText);
            // Setting the package limits the chooser to the activities of that one app.
            intent.setPackage(packageName);
            intent.putExtra("android.intent.extra.STREAM", FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), this.videoFile));
            startActivity(Intent.createChooser(intent, "Share via"));
            return;
        }
        // Shown in place of sharing when the target app is absent; the app name is put into the
        // message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        builder.setTitle("Warning");
        builder.setMessage(appName + " App not found");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    public void onStop() {
        super.onStop();
        // The player is released on every stop, so onRestart has to build a new one before
        // playback can resume.
        this.player.release();
    }


    /**
     * Converts the file to a media-store URI, wraps it in a progressive source, and prepares the
     * player with it. If getMediaUri returns null, MediaItem.fromUri receives that null. The
     * callers then swap in a looping wrapper around the same source.
     */
    public void prepareMedia() {
        this.videoUri = getMediaUri(getApplicationContext(), this.videoFile);
        // The HTTP factory is only a fallback inside DefaultDataSourceFactory; content and file
        // URIs are read by its local sources.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, BANDWIDTH_METER, new DefaultHttpDataSourceFactory(this.userAgent, BANDWIDTH_METER));
        this.mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(this.videoUri));
        playerView.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        this.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        this.player.setMediaSource(this.mediaSource);
        this.player.prepare();
    }

    /**
     * Builds a fresh player with adaptive track selection, default load control and the shared
     * bandwidth meter, and overwrites the handler and track selector on each call.
     */
    public void initPlayer() {
        this.handler = new Handler();
        AdaptiveTrackSelection.Factory selectionFactory = new AdaptiveTrackSelection.Factory();
        this.trackSelector = new DefaultTrackSelector(this, selectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        this.player = new SimpleExoPlayer.Builder(this).setTrackSelector(this.trackSelector).setLoadControl(loadControl).setBandwidthMeter(BANDWIDTH_METER).build();
    }

    /**
     * Repeats the onCreate player setup after onStop has released the old player. It also sets
     * play-when-ready, so playback starts as soon as the looping source is prepared.
     */
    public void onRestart() {
        super.onRestart();

        this.playerView = findViewById(R.id.shareExoView);
        this.userAgent = Util.getUserAgent(this, "SimpleDashExoPlayer");
        initPlayer();
        this.playerView.setPlayer(this.player);
        prepareMedia();
        this.player.setPlayWhenReady(true);
        LoopingMediaSource loopingSource = new LoopingMediaSource(this.mediaSource);
        playerView.setVisibility(View.VISIBLE);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
        this.player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        this.player.setMediaSource(loopingSource);
        this.player.prepare();
    }


    /**
     * Builds a new ad view on each call and clears the container first, so the container holds
     * only one banner. The ad unit id comes from a string resource.
     */
    public final void loadBannerAd(AdSize adSize) {
        this.adView = new AdManagerAdView(this);
        this.adView.setAdUnitId(getResources().getString(R.string.ads_banner));
        this.adView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSizes(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        this.adView.loadAd(adRequest);
    }


}
