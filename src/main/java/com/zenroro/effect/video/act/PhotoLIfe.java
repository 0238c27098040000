/*
 * Shows one photo with an animated overlay theme and turns the pair into a video. The theme's PNG
 * frames are listed as d0…dN, and PlaybackController steps through them on a Handler tick, drawing
 * each one into previewImg through Glide while the seek bar, time labels and a looping MediaPlayer
 * follow along. When the user picks an export length, startVideoCreation writes an ffmpeg concat
 * list that repeats the music, builds the audio and video command strings, and runs the audio
 * command through FFmpegRunner with a PhotoExportCallback. Results from the image picker, the
 * editor and the music picker (request codes 102, 103 and 101) reset playback and start
 * ImageCreatorService again. State is shared through the MyLoaders singleton and its static flags,
 * and ads load only when NetworkUtils reports a connection.
 */
package com.zenroro.effect.video.act;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AdvertiserBinder;
import app.gallery.AdvertiserTextBinder;
import app.gallery.BodyBinder;
import app.gallery.CallToActionBinder;
import app.gallery.IconBinder;
import app.gallery.MediaContentBinder;
import app.gallery.MediaTextBinder;
import app.gallery.NativeAdIconsBinder;
import app.gallery.NativeAdTextViewsBinder;
import app.gallery.PriceBinder;
import app.gallery.RecyclerAnimatorInstaller;
import app.gallery.StarRatingBinder;
import app.gallery.StoreBinder;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.service.ImageCreatorService;
import com.zenroro.effect.video.view.PreviewImageView;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import ffmpeg.FFmpegRunner;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.bumptech.glide.Glide;
import utils.NetworkUtils;
import base.BaseActivity;
import app.maker.gallery.ItemClickCallback;
import app.maker.gallery.PhotoPickAdapter;
import app.maker.gallery.ReorderableAdapter;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import model.AudioTrack;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import storage.StorageDirs;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.bumptech.glide.RequestManager;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Handles its own toolbar and button clicks through onClick and its seek bar through the SeekBar
 * listener methods, so one instance is passed as the listener in both places.
 */
public class PhotoLIfe extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    public InterstitialAd interstitialAd;
    public NativeAd nativeAd;
    public RecyclerView effectList, reorderList, frameTimeList;
    public ImageView previewImg;
    public SeekBar seekBar;
    public TextView currentTimeText, maxTimeText;

    public String imagePath;
    public FrameLayout adContainer;
    public AdManagerAdView adView;

    public PhotoPickAdapter pickAdapter;

    public MyLoaders loaders;

    public Toolbar toolbar;

    public PreviewImageView previewImage;
    /**
     * Counts seek-bar steps, not images: 30 steps make up one image interval, and the frame
     * actually shown is currentFrame % imagePaths.size(). updateProgress sets it back to 0 when it
     * reaches the bar's max.
     */
    public int currentFrame = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch. While it is set,
     * onProgressChanged clamps the bar and seeks the music, and updateProgress leaves the bar
     * position alone.
     */
    public boolean seeking = false;

    public BottomSheetBehavior<View> sheetBehavior;
    public View themeLayout;
    public RelativeLayout loadingLayout;
    public String outputPath;
    public LottieAnimationView loadingAnimation;
    public RelativeLayout effectRelativeLayout;
    public TextView titleText;
    public LayoutInflater inflater;
    public MediaPlayer mediaPlayer;

    public RequestManager glide;
    /**
     * Feeds both the export length (durationSeconds) and the export frame rate 30 / timeScale, so
     * the default 2.0 gives 15 fps.
     */
    public float timeScale = 2.0F;
    /**
     * Set only in startVideoCreation as timeScale × loaders.durationFactor − 1. It becomes the
     * ffmpeg -t value and the length the music concat list must cover.
     */
    public float durationSeconds;
    /**
     * The concat list (audioTxtFile) and the audio file ffmpeg builds from it (audioMp3File). Both
     * are deleted at the start of every export so that the list starts empty.
     */
    public File audioMp3File, audioTxtFile;
    public String audioCommand;
    public String videoCommand;
    /**
     * Set to TRUE only when the theme directory held files. onCreate checks it before loading
     * frame 0 into previewImg.
     */
    public Boolean hasFirstImage = Boolean.FALSE;
    /**
     * The label length picked in the export dialog, in whole seconds. startVideoCreation
     * multiplies it by 1,000,000 to get the duration passed to FFmpegRunner, so 15 becomes
     * 15,000,000.
     */
    public int videoSeconds = 15;
    /**
     * Built by index as dir/d0.png … dir/d(n−1).png from the number of files in the frame
     * directory. The listed file names are not used, only how many there are.
     */
    public List<String> imagePaths;
    /**
     * Captured in onCreateOptionsMenu. startVideoCreation removes items from it and ignores any
     * failure, including a null menu.
     */
    public Menu menu;
    /**
     * The per-image durations listed in frameTimeList. A row is shown checked when its value
     * equals playbackSpeed exactly.
     */
    public Float[] speedOptions = new Float[]{1F, 1.5F, 2F, 2.5F, 3F, 3.5F, 4F};
    public LinearLayout effectButtonLayout;
    public View effectBtn;
    public ReorderableAdapter reorderAdapter;
    /**
     * Bound to the thread that builds the activity (the main thread) and used only to post and
     * remove PlaybackController ticks.
     */
    public Handler handler = new Handler();
    // Lets the user drag the thumbnails to reorder the images
    public androidx.recyclerview.widget.ItemTouchHelper.Callback dragCallback =
            new androidx.recyclerview.widget.ItemTouchHelper.Callback() {
                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    // Allows dragging in all four directions. No swipe flags are given, so swipes
                    // are not enabled and onSwiped has nothing to do.
                    return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView,
                                 RecyclerView.ViewHolder source,
                                 RecyclerView.ViewHolder target) {
                    // Returning true accepts every move, which makes ItemTouchHelper call onMoved,
                    // and that is where the adapter is actually reordered.
                    return true;
                }

                @Override
                public void onMoved(RecyclerView recyclerView,
                              RecyclerView.ViewHolder source,
                              int fromPosition,
                              RecyclerView.ViewHolder target,
                              int toPosition,
                              int xPosition,
                              int yPosition) {
                    // After the adapter swaps the items, minChangedPosition drops to the lowest
                    // index the move touched. For example, moving 5 to 2 while it holds
                    // Integer.MAX_VALUE leaves 2. Every service restart in this class resets it to
                    // MAX_VALUE.
                    reorderAdapter.moveItem(source.getAdapterPosition(), target.getAdapterPosition());
                    loaders.minChangedPosition = Math.min(loaders.minChangedPosition,
                            Math.min(fromPosition, toPosition));
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {

                }
            };
    /**
     * One instance serves both as the Runnable posted to handler and as the controller. resume and
     * run post this same object, so handler.removeCallbacks can find and drop any pending tick.
     */
    public PlaybackController playbackController = new PlaybackController();
    /**
     * Seconds per image in the time labels. The tick delay is round(playbackSpeed × 50) ms, so 2.0
     * gives 100 ms. onCreate overwrites it with loaders.imageDuration.
     */
    public float playbackSpeed = 2.0F;

    /**
     * Runs the export. It stops the preview, swaps to the loading screen, builds the output path,
     * the concat list and both ffmpeg command strings, and starts only the audio command.
     * loaders.music must be set, because its path and duration are read without a null check.
     */
    public static void startVideoCreation(PhotoLIfe activity) {
        Objects.requireNonNull(activity);
        try {
            // Takes the export and music menu items away so neither can be chosen again during the
            // export. Any exception, including one from a null menu, is swallowed, and the banner
            // teardown in the same block is then skipped.
            activity.menu.removeItem(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.loveMenu5);
            activity.menu.removeItem(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.loveMenu6);
            AdManagerAdView adView = activity.adView;
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception ignored) {
        }

        // Stops the tick chain and the music before the loading screen covers the preview.
        activity.playbackController.pause();
        activity.effectRelativeLayout.setVisibility(View.GONE);
        activity.loadingLayout = (RelativeLayout) activity.findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.themeDwn1);
        activity.loadingLayout.setVisibility(View.VISIBLE);

        try {
            // The native ad loads only when a connection is reported. Initialization reports to
            // AdInitCallback, and loadNativeAd fills the placeholder inside the loading layout.
            if (NetworkUtils.isOnline(activity.getApplicationContext())) {
                MobileAds.initialize(activity, new AdInitCallback(activity));
                activity.loadNativeAd();
            }
        } catch (Exception ignored) {
        }

        activity.loadingAnimation.setAnimation(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.raw.anim_dwnloder);
        activity.loadingAnimation.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        activity.loadingAnimation.setVisibility(View.VISIBLE);
        activity.loadingAnimation.playAnimation();
        // INFINITE makes the Lottie loader loop until something hides or replaces the loading
        // layout.
        activity.loadingAnimation.setRepeatCount(ValueAnimator.INFINITE);

        // Locale.ENGLISH keeps the month abbreviation in the file name the same whatever the
        // device language is. The seconds field keeps two exports made in different seconds from
        // colliding.
        StorageDirs.ensureDir(StorageDirs.outputDir.getAbsolutePath());
        activity.outputPath = new File(StorageDirs.outputDir.getAbsolutePath(),
                "PhotoEffect_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();

        // The export length is timeScale × durationFactor minus one second. With the default
        // timeScale of 2.0, factors 8, 15.5 and 23 give 15, 30 and 45 seconds.
        activity.durationSeconds = (activity.timeScale * activity.loaders.durationFactor) - 1.0F;
        // FileWriter below opens the list in append mode, so deleting both files here is what
        // stops lines from an earlier export from being reused.
        activity.audioTxtFile = new File(StorageDirs.getTempDir(activity), "audio.txt");
        activity.audioMp3File = new File(StorageDirs.getAudioDir(activity), "audio.mp3");
        activity.audioMp3File.delete();
        activity.audioTxtFile.delete();

        // Repeats the music file in the concat list until it covers the whole video
        int audioLoopCount = 0;
        // Worked example: with durationSeconds 15 (15000 ms) and a 10000 ms track, pass 1 checks
        // count 0 and goes on, pass 2 checks 10000 and goes on, and pass 3 checks 20000 ≥ 15000
        // and stops, which leaves three lines. The ++count ≤ 101 test caps the list at 102 lines,
        // which is what a zero duration leads to.
        do {
            // The concat demuxer reads each entry as a line of the form file '<path>', which is
            // why the path is wrapped in single quotes.
            String audioPath = String.format("file '%s'", activity.loaders.music.path);
            // Recreated on every pass, so the list can still be written if the temp directory is
            // removed in the meantime.
            if (!StorageDirs.getTempDir(activity).exists()) {
                StorageDirs.getTempDir(activity).mkdirs();
            }

            File audioTxtFile = new File(StorageDirs.getTempDir(activity), "audio.txt");
            if (!audioTxtFile.exists()) {
                try {
                    audioTxtFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            try {
                // Opened in append mode and closed on every pass, so each iteration adds exactly
                // one line. A write failure is only printed and the loop goes on.
                BufferedWriter writer = new BufferedWriter(new FileWriter(audioTxtFile, true));
                writer.append(audioPath);
                writer.newLine();
                writer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } while (!((activity.durationSeconds * 1000.0F) <= (activity.loaders.music.duration * audioLoopCount)) && ++audioLoopCount <= 101);

        // The %d makes ffmpeg read the image sequence d0.png, d1.png and so on from the theme's
        // image folder, in the same order imagePaths uses.
        String framePattern = activity.loaders.themeDir + "/image/d%d.png";
        // -f concat with -safe 0 lets the list hold absolute paths, and -c copy joins the repeats
        // without re-encoding them.
        activity.audioCommand = "-f concat -safe 0 -i " + activity.audioTxtFile.getAbsolutePath() +
                " -c copy -preset ultrafast -ac 2 " + activity.audioMp3File.getAbsolutePath();

        StringBuilder videoCommandBuilder = new StringBuilder();
        videoCommandBuilder.append("-i ");
        // There are three inputs: the photo, the theme frames (looped with -loop 1 so they keep
        // coming), and the concatenated audio.
        videoCommandBuilder.append(activity.imagePath).append(" -loop 1 -i ").append(framePattern).append(" -i ");
        videoCommandBuilder.append(activity.audioMp3File.getAbsolutePath());
        // overlay=0:0 draws the frame sequence over the photo at the top-left corner. -r is 30 /
        // timeScale (15 with 2.0), and -t cuts the result to durationSeconds, for example 15.0.
        videoCommandBuilder.append(" -filter_complex overlay=0:0 -strict experimental -r ")
                .append(30.0F / activity.timeScale)
                .append(" -t ").append(activity.durationSeconds)
                .append(" -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 ")
                .append(activity.outputPath);
        activity.videoCommand = videoCommandBuilder.toString();

        // Seconds scaled by one million. The value goes both to FFmpegRunner and to the callback.
        // videoCommand is only stored on the activity here, and the callback receives the
        // activity.
        long duration = activity.videoSeconds * 1000000;
        FFmpegRunner.execute(activity.audioCommand, duration, new PhotoExportCallback(activity, duration));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        loaders = MyLoaders.instance;
        // imageFiles is emptied and stopCreation cleared before the service starts, so it begins
        // from an empty set with creation allowed.
        loaders.imageFiles.clear();
        MyLoaders.stopCreation = false;

        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
        serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
        startService(serviceIntent);

        super.onCreate(savedInstanceState);
        setContentView(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.layout.photo_b_vidmaker);
        // Cleared on every entry to this screen.
        MyLoaders.videoSaved = false;

        effectRelativeLayout = (RelativeLayout) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectRelative);
        effectRelativeLayout.setVisibility(View.VISIBLE);
        titleText = (TextView) findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.themeDwn4);
        loadingLayout = (RelativeLayout) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.themeDwn1);
        // Hidden until startVideoCreation shows it again. onBackPressed reads its visibility to
        // decide whether leaving is blocked.
        loadingLayout.setVisibility(View.GONE);
        loadingAnimation = (LottieAnimationView) findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.webDwnAnimation);
        // Because this is false, the check further down always takes the MusicCopyThread branch on
        // creation.
        loaders.musicSelected = false;

        // Everything to do with ads sits in this try, and any failure, including a missing
        // container, is ignored.
        try {
            if (NetworkUtils.isOnline(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                // The load result is delivered to InterstitialLoadCallback with this activity.
                InterstitialAd.load(this, getResources().getString(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.string.ads_interstial), adRequest, new InterstitialLoadCallback(this));
            }

            if (NetworkUtils.isOnline(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });

                // An empty test-device list is applied before the banner request is built.
                ArrayList<String> testDeviceIds = new ArrayList<>();
                RequestConfiguration requestConfig = new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
                MobileAds.setRequestConfiguration(requestConfig);

                adContainer = (FrameLayout) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_view_container);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);

                float density = outMetrics.density;
                // The container usually has no width yet during onCreate, so the code falls back
                // to the screen width. Dividing by density converts to dp, for example 1080 px /
                // 2.75 = 392 dp after truncation.
                float adWidthPixels = adContainer.getWidth();
                if (adWidthPixels == 0.0F) {
                    adWidthPixels = outMetrics.widthPixels;
                }
                int adWidth = (int) (adWidthPixels / density);

                loadBannerAd(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
            } else {
                adContainer = (FrameLayout) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_view_container);
                // When offline the container is given zero height, so it takes no space in the
                // layout.
                adContainer.getLayoutParams().height = 0;
            }
        } catch (Exception e) {
        }

        // The path from the intent is also stored on loaders so that other screens can read it.
        imagePath = getIntent().getStringExtra("strIMagePath");
        loaders.imagePath = imagePath;

        previewImage = findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectImg);
        // Both Glide caches are skipped, so a file rewritten at the same path is decoded again
        // instead of coming from the cache.
        Glide.with(this).load(Uri.parse(
                "file://" + imagePath)).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(previewImage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        toolbar = (Toolbar) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.appTxtToolbar);
        setSupportActionBar(toolbar);
        // The placeholder title is replaced at once: a fresh start gets the fixed title, and a
        // restore reads the "actionBarTitle" key that onSaveInstanceState writes.
        String title = "String";
        getSupportActionBar().setTitle(title);
        if (savedInstanceState == null) {
            if (getSupportActionBar() != null) {
                title = "Effect on My Love Photo";
                getSupportActionBar().setTitle(title);
            }
        } else {
            title = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        themeLayout = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.linPhotoTheme);
        seekBar = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.seekNoUse);
        maxTimeText = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.themeNoUse2);
        currentTimeText = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.themeNoUse);
        effectButtonLayout = (LinearLayout) findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectButton2);
        effectBtn = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectBtn);
        previewImg = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectPreviewImg);
        reorderList = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.gvNoUse);
        effectList = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.gvEffects);
        frameTimeList = findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.videoFrameTime);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        glide = Glide.with(this);
        previewImg = findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectPreviewImg);
        // The frame folder is fixed to theme6 on first creation. onRestart can later switch to
        // MyLoaders.effectPath.
        String path = StorageDirs.getThemesDir(this).getAbsolutePath() + "/theme6/image";
        imagePaths = new ArrayList<>();
        File file = new File(path);
        File[] files = file.listFiles();

        if (files.length != 0) {
            for (int i = 0; i < files.length; i++) {
                imagePaths.add(path + "/d" + i + ".png");
            }

            // The bitmap at index 5 is requested here, so this branch needs at least six frame
            // files. The result is drawn into previewImg by ThemeImageTarget.
            RequestBuilder<Bitmap> request = glide.asBitmap().load(
                    Uri.fromFile(new File(imagePaths.get(5))))
                    .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            request.into(new ThemeImageTarget());
            currentFrame = 0;
            hasFirstImage = Boolean.TRUE;
        }

        // Taken from loaders, so the tick delay and the time labels follow the duration chosen
        // elsewhere.
        playbackSpeed = loaders.imageDuration;
        inflater = LayoutInflater.from(this);
        loaders = MyLoaders.instance;

        // Each image interval gets 30 bar steps. For example, 11 frames give a max of 300 and a
        // total time of 10 × 2.0 = 20 s, shown as "00:20".
        seekBar.setMax((this.imagePaths.size() - 1) * 30);
        int totalSeconds = (int) ((this.imagePaths.size() - 1) * this.playbackSpeed);
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        maxTimeText.setText(String.format("%02d:%02d", minutes, seconds));

        LinearLayoutManager layoutManager =
                new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        // The reorder strip is horizontal, and the ItemTouchHelper attached below gives it drag
        // reordering through dragCallback.
        reorderAdapter = new ReorderableAdapter(this);
        reorderList.setLayoutManager(layoutManager);
        RecyclerAnimatorInstaller.install(reorderList);
        reorderList.setAdapter(reorderAdapter);

        androidx.recyclerview.widget.ItemTouchHelper touchHelper =
                new androidx.recyclerview.widget.ItemTouchHelper(this.dragCallback);
        touchHelper.attachToRecyclerView(reorderList);


        frameTimeList.setHasFixedSize(true);
        frameTimeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // The adapter ignores its argument. Its rows come from speedOptions.
        frameTimeList.setAdapter(new DurationAdapter(null));

        pickAdapter = new PhotoPickAdapter(this);
        // A one-span horizontal grid. It is held as a LinearLayoutManager because
        // GridLayoutManager extends it.
        LinearLayoutManager effectLayoutManager =
                new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        effectList.setLayoutManager(effectLayoutManager);
        RecyclerAnimatorInstaller.install(effectList);
        effectList.setAdapter(pickAdapter);
        pickAdapter.notifyDataSetChanged();
        if (hasFirstImage) {
            glide.load(Uri.fromFile(new File(
                    imagePaths.get(0))))
                    .into(previewImg);
        }

        sheetBehavior = BottomSheetBehavior.from(findViewById(
                love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.videoDuration));
        // The sheet callback gets this activity. The sheet itself is forced to hidden at the end
        // of onCreate.
        PhotoSheetCallback callback = new PhotoSheetCallback(this);
        Objects.requireNonNull(sheetBehavior);
        sheetBehavior.setBottomSheetCallback(callback);

        // musicSelected was set to false earlier in onCreate, so this takes the copy-thread path,
        // and MusicReadyTask calls resume once more when the copy finishes.
        if (loaders.musicSelected) {
            playbackController.resume();
        } else {
            new MusicCopyThread().start();
        }

        // Starts the tick chain at once. Calling resume twice is harmless for ticking, because
        // resume drops any pending tick before it posts.
        playbackController.resume();

        // Ends with a separator. startVideoCreation appends "/image/d%d.png" to this value.
        String themePath = StorageDirs.getThemesDir(this).getAbsolutePath() + "/theme6/";
        loaders.themeDir = themePath;

        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivAddImages).setOnClickListener(this);
        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectView).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivMusic).setOnClickListener(this);
        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivFrameSLide).setOnClickListener(this);
        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivBack).setOnClickListener(this);
        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivEditImages).setOnClickListener(this);
        // Clicks on reorder items recompute the seek bar max from the current imagePaths size.
        reorderAdapter.listener = new SeekItemListener();
        try {
            BottomSheetBehavior<View> sheet = sheetBehavior;
            if (sheet != null) {
                // The sheet starts hidden. A failure here is ignored.
                sheet.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // loveMenu4 is dropped from the inflated menu, and the menu is kept so startVideoCreation
        // can remove loveMenu5 and loveMenu6 later.
        getMenuInflater().inflate(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.menu.single_option, menu);
        menu.removeItem(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.loveMenu4);
        this.menu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public View onCreateView(View view, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(view, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // isEditing is cleared for every result, whatever the request or result code.
        super.onActivityResult(requestCode, resultCode, data);
        loaders.isEditing = false;
        // For any result code other than RESULT_OK, only the two steps below run, and none of the
        // request-specific handling does.
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled image pick lets creation go on again.
            MyLoaders.stopCreation = false;
            try {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            } catch (Exception ignored) {
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            int totalSeconds;
            int minutes;
            int seconds;
            switch (requestCode) {
                // Music picked: prepareMusic builds a new looping player from loaders.music, and
                // playback resumes with the sheet hidden.
                case 101:
                    loaders.musicSelected = true;
                    currentFrame = 0;
                    prepareMusic();
                    try {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        playbackController.resume();
                    } catch (Exception ignored) {
                    }
                    break;

                case 102:
                    // Compares imagePaths with loaders.selectedImages index by index. The
                    // selection counts as changed when imagePaths is longer or any pair of paths
                    // differs. A longer selectedImages whose first entries match counts as
                    // unchanged.
                    int i = 0;
                    boolean selectionChanged = false;
                    if (imagePaths.size() > loaders.selectedImages.size()) {
                        selectionChanged = true;
                    } else {
                        for (i = 0; i < imagePaths.size(); i++) {
                            if (!imagePaths.get(i).equals(loaders.selectedImages.get(i).path)) {
                                selectionChanged = true;
                                break;
                            }
                        }
                    }

                    if (selectionChanged) {
                        // On a change, the service is stopped and playback restarted, and
                        // RestartServiceTask starts the service again one second later with its
                        // state cleared.
                        MyLoaders.stopCreation = true;
                        stopService(new Intent(getApplicationContext(), ImageCreatorService.class));
                        playbackController.restart();
                        seekBar.postDelayed(new RestartServiceTask(), 1000L);
                        totalSeconds = (int) ((imagePaths.size() - 1) * playbackSpeed);
                        seekBar.setMax((imagePaths.size() - 1) * 30);
                        minutes = totalSeconds / 60;
                        seconds = totalSeconds % 60;
                        maxTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    } else if (ImageCreatorService.isCompleted) {
                        MyLoaders.stopCreation = false;
                        loaders.imageFiles.clear();
                        loaders.minChangedPosition = Integer.MAX_VALUE;

                        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
                        startService(serviceIntent);

                        currentFrame = 0;
                        seekBar.setProgress(0);
                        totalSeconds = (int) ((imagePaths.size() - 1) * playbackSpeed);
                        seekBar.setMax((imagePaths.size() - 1) * 30);
                        minutes = totalSeconds / 60;
                        seconds = totalSeconds % 60;
                        maxTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    } else {
                        totalSeconds = (int) ((imagePaths.size() - 1) * playbackSpeed);
                        seekBar.setMax((imagePaths.size() - 1) * 30);
                        minutes = totalSeconds / 60;
                        seconds = totalSeconds % 60;
                        maxTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    }
                    break;

                // Back from the editor: playback is restarted (which leaves it paused), and the
                // service starts again only if it had finished or is not running.
                case 103:
                    playbackController.restart();
                    if (ImageCreatorService.isCompleted || !MyLoaders.isServiceRunning(loaders, ImageCreatorService.class)) {
                        MyLoaders.stopCreation = false;
                        loaders.imageFiles.clear();
                        loaders.minChangedPosition = Integer.MAX_VALUE;

                        Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
                        serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
                        startService(serviceIntent);
                    }

                    currentFrame = 0;
                    seekBar.setProgress(0);
                    totalSeconds = (int) ((imagePaths.size() - 1) * playbackSpeed);
                    seekBar.setMax((imagePaths.size() - 1) * 30);
                    minutes = totalSeconds / 60;
                    seconds = totalSeconds % 60;
                    maxTimeText.setText(String.format("%02d:%02d", minutes, seconds));
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.loveMenu5:
                // The dialog has no title and a transparent background (ColorDrawable(0)), so only
                // the time_views layout shows.
                Dialog dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setCancelable(true);
                dialog.setContentView(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.layout.time_views);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                ((TextView) dialog.findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.duration_s1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        // These three choices pair each durationFactor with a label length. With
                        // timeScale 2.0, 8 → 15 s, 15.5 → 30 s and 23 → 45 s.
                        loaders.durationFactor = 8.0F;
                        videoSeconds = 15;
                        PhotoLIfe.startVideoCreation(PhotoLIfe.this);
                    }
                });
                ((TextView) dialog.findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.duration_s2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each choice dismisses the dialog first, sets factor and label seconds,
                        // and then runs the export with those values.
                        dialog.dismiss();
                        loaders.durationFactor = 15.5F;
                        videoSeconds = 30;
                        PhotoLIfe.startVideoCreation(PhotoLIfe.this);
                    }
                });

                ((TextView) dialog.findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.duration_s3)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        loaders.durationFactor = 23.0F;
                        videoSeconds = 45;
                        PhotoLIfe.startVideoCreation(PhotoLIfe.this);
                    }
                });
                dialog.show();
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.loveMenu6:
                // The music picker's result comes back to onActivityResult as request 101.
                themeLayout.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, MusicLife.class), 101);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pausing the banner is guarded and may fail silently. The preview is paused afterwards,
        // and onResume does not start it again, so playback stays paused until something calls
        // resume.
        try {
            AdManagerAdView adView = this.adView;
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception ignored) {
        }

        super.onPause();
        playbackController.pause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic changes too, so each setProgress from updateProgress also rewrites
        // currentFrame. The clamping and seeking happen only during a user drag.
        currentFrame = progress;
        if (seeking) {
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            updateProgress();

            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                try {
                    // Converts bar steps to milliseconds and wraps the result to the track. For
                    // example, step 90 at speed 2.0 gives 90 / 30 × 2 × 1000 = 6000 ms, which
                    // becomes 2000 ms on a 4000 ms track.
                    player.seekTo((int) (currentFrame / 30.0F * playbackSpeed * 1000) % player.getDuration());
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRestart() {
        // Rebuilds the effect strip with a fresh PhotoPickAdapter and the default item animator
        // each time the activity comes back into view.
        try {
            if (this.effectList != null) {
                this.effectList = (RecyclerView) findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.gvEffects);
            }

            pickAdapter = new PhotoPickAdapter(this);
            LinearLayoutManager layoutManager =
                    new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
            this.effectList.setLayoutManager(layoutManager);
            this.effectList.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
            this.effectList.setAdapter(this.pickAdapter);
        } catch (Exception e) {
        }

        try {
            // effectSelected is a static flag set elsewhere. It is cleared here so the new frame
            // folder is loaded only once per selection.
            if (MyLoaders.effectSelected) {
                MyLoaders.effectSelected = false;
                if (MyLoaders.effectPath != null) {
                    // effectPath is joined directly with "image", so it must end with a separator.
                    // It is also stored as themeDir and selectedFrame below.
                    String path = MyLoaders.effectPath + "image";
                    this.imagePaths = new ArrayList<>();
                    File file = new File(path);
                    File[] files = file.listFiles();

                    // As in onCreate, paths are built by index from the file count. Frame 0 is
                    // shown first here.
                    for (int i = 0; i < files.length; i++) {
                        this.imagePaths.add(path + "/d" + i + ".png");
                    }

                    RequestBuilder<Bitmap> request = glide.asBitmap().
                            load(Uri.fromFile(new File(this.imagePaths.get(0))))
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    request.into(new ThemeImageTarget());
                    currentFrame = 0;
                    this.hasFirstImage = Boolean.TRUE;
                    this.loaders.themeDir = MyLoaders.effectPath;
                    this.loaders.selectedFrame = MyLoaders.effectPath;
                }
            }
        } catch (Exception e) {
        }

        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            AdManagerAdView adView = this.adView;
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Falls back to the app_name string when there is no action bar. onCreate reads this key
        // back on a restore.
        CharSequence title = getSupportActionBar() != null ? getSupportActionBar().getTitle()
                : getString(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.string.app_name);
        outState.putCharSequence("actionBarTitle", title);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Together with onStopTrackingTouch, this brackets a user drag so that onProgressChanged
        // knows to seek.
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }


    /**
     * Replaces whatever the container holds with a new banner sized to the adaptive width computed
     * in onCreate. adContainer must already be assigned.
     */
    public final void loadBannerAd(AdSize adSize) {
        adView = new AdManagerAdView(this);
        adView.setAdUnitId(getResources().getString(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.string.ads_banner));
        adView.setBackgroundColor(getResources().getColor(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.color.colorPrimaryDark));
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.setAdSizes(adSize);
        AdRequest request = new AdRequest.Builder().build();
        adView.loadAd(request);
    }

    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(
                PhotoLIfe.this,
                getResources().getString(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.string.ads_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives after the activity has started finishing, been destroyed or
                // is changing configuration is destroyed and not shown.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }

                // Any earlier native ad is destroyed before the new one replaces it in the
                // field.
                NativeAd previousAd = PhotoLIfe.this.nativeAd;
                if (previousAd != null) {
                    previousAd.destroy();
                }
                PhotoLIfe.this.nativeAd = nativeAd;
                // The placeholder is emptied before the new view is added, so at most one native
                // ad view sits in it.
                FrameLayout frameLayout =
                        findViewById(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.fl_adplaceholder_progress);
                NativeAdView adView =
                        (NativeAdView) getLayoutInflater()
                                .inflate(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.layout.ad_unified_275, null);
                PhotoLIfe.this.populateNativeAdView(nativeAd, adView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions.Builder videoConfigBuilder =
                new VideoOptions.Builder();
        // Video creatives in the native ad start muted.
        videoConfigBuilder.setStartMuted(true);
        VideoOptions videoConfig =
                videoConfigBuilder.build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoConfig).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
            }
        });
        AdLoader adLoader = builder.build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    /**
     * Binds the native ad's assets into the inflated view. Each optional asset the ad lacks has
     * its view made INVISIBLE, or GONE for the icon, which gives up its space; when present, the
     * value is put into its view.
     */
    private void populateNativeAdView(NativeAd nativeAd,
                                      NativeAdView adView) {
            NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(adView, (MediaView) adView.findViewById(
                    love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_media), love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_headline, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_body, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_call_to_action);
            NativeAdIconsBinder.bindIconPriceRatingStore(adView, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_app_icon, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_price,
                    love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_stars, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_store);
            if (MediaContentBinder.bindMediaContent(nativeAd, MediaTextBinder.bindMediaText(nativeAd, (TextView)
                    AdvertiserBinder.bindAdvertiser(adView, love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ad_advertiser), adView)) == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) BodyBinder.bindBody(adView, 0)).setText(nativeAd.getBody());
            }
            if (nativeAd.getCallToAction() == null) {
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                ((Button) CallToActionBinder.bindCallToAction(adView, 0)).setText(nativeAd.getCallToAction());
            }
            if (nativeAd.getIcon() == null) {
                adView.getIconView().setVisibility(View.GONE);
            } else {
                IconBinder.bindIcon((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
            }
            if (nativeAd.getPrice() == null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) PriceBinder.bindPrice(adView, 0)).setText(nativeAd.getPrice());
            }
            if (nativeAd.getStore() == null) {
                adView.getStoreView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) StoreBinder.bindStore(adView, 0)).setText(nativeAd.getStore());
            }
            if (nativeAd.getStarRating() == null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            } else {
                StarRatingBinder.bindStarRating(nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
            }
            if (nativeAd.getAdvertiser() == null) {
                adView.getAdvertiserView().setVisibility(View.INVISIBLE);
            } else {
                AdvertiserTextBinder.bindAdvertiserText(nativeAd, (TextView)
                        adView.getAdvertiserView(), adView, 0);
            }
            // setNativeAd is called after every asset view has been filled in.
            adView.setNativeAd(nativeAd);
            com.google.android.gms.ads.MediaContent mediaContent = nativeAd.getMediaContent();
            VideoController videoController = mediaContent.getVideoController();
            // Video lifecycle callbacks are attached only when the media actually contains video.
            if (videoController.hasVideoContent()) {
                videoController.setVideoLifecycleCallbacks(new NativeAdVideoCallback(this));
            }

    }


    /**
     * One tick of playback, called from PlaybackController.run and from onProgressChanged during a
     * drag; synchronized guards the two callers. Reaching the bar's max calls restart, which
     * pauses playback, so the preview stops at the end instead of looping.
     */
    public final synchronized void updateProgress() {
        try {
            if (currentFrame >= seekBar.getMax()) {
                currentFrame = 0;
                playbackController.restart();
            } else {
                // The first advance past frame 0 hides the theme layout and starts the music if it
                // is not already playing.
                if (currentFrame > 0 && themeLayout.getVisibility() == View.VISIBLE) {
                    themeLayout.setVisibility(View.GONE);
                    MediaPlayer player = mediaPlayer;
                    if (player != null && !player.isPlaying()) {
                        mediaPlayer.start();
                    }
                }

                // Every overlay image is on disk from the start, so the secondary progress, which
                // onProgressChanged uses as the limit for user drags, is the whole bar.
                seekBar.setSecondaryProgress(seekBar.getMax());
                if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
                    // currentFrame counts the bar's steps; the image shown cycles through 0 …
                    // size − 1, wrapping back to 0 after the last image.
                    RequestBuilder<Bitmap> request = glide.asBitmap()
                            .load(Uri.fromFile(new File(imagePaths.get(currentFrame % imagePaths.size()))))
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    request.into(new ThemeImageTarget());
                    // The frame counter advances after the load is queued, and the bar follows it
                    // unless the user is dragging.
                    currentFrame++;
                    if (!seeking) {
                        seekBar.setProgress(currentFrame);
                    }

                    // The elapsed time comes from bar steps: 45 steps at speed 2.0 give 45 / 30 ×
                    // 2 = 3 s, shown as "00:03".
                    int seconds = (int) ((currentFrame / 30.0F) * playbackSpeed);
                    int minutes = seconds / 60;
                    int secondsLeft = seconds % 60;
                    currentTimeText.setText(String.format("%02d:%02d", minutes, secondsLeft));

                    int totalSeconds = (int) ((imagePaths.size() - 1) * playbackSpeed);
                    int totalMinutes = totalSeconds / 60;
                    int totalSecondsLeft = totalSeconds % 60;
                    maxTimeText.setText(String.format("%02d:%02d", totalMinutes, totalSecondsLeft));
                }
            }
        } catch (Exception e) {
            // Any failure in this tick replaces the Glide manager and skips the frame, and the
            // next tick tries again.
            glide = Glide.with(this);
        }
    }

    /**
     * Scans one file into the media store. It connects in the constructor, asks for the scan once
     * connected, and disconnects when the scan completes.
     */
    public final class PhotoMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
        public String path;
        public MediaScannerConnection connection;

        public PhotoMediaScanner(Context context, File file) {
            path = file.getAbsolutePath();

            connection = new MediaScannerConnection(context, this);
            connection.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // A null MIME type leaves the scanner to work the type out from the file itself.
            connection.scanFile(path, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            connection.disconnect();
        }
    }

    // Copies the bundled background music to storage and uses it as the default track
    public class MusicCopyThread extends Thread {
        @Override
        public void run() {
            try {
                InputStream inputStream;
                StorageDirs.getMusicDir(PhotoLIfe.this).mkdirs();
                File tempFile = new File(StorageDirs.getMusicDir(PhotoLIfe.this), "temp.mp3");
                if (tempFile.exists()) {
                    // Any earlier copy is removed first, so the new file holds only this track.
                    StorageDirs.deleteFile(tempFile);
                }

                inputStream = PhotoLIfe.this.getResources().openRawResource(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.raw.backmusic1);
                FileOutputStream fileOutputStream = new FileOutputStream(tempFile);

                byte[] buffer = new byte[1024];
                while (true) {
                    int count = inputStream.read(buffer);
                    // read returns −1 at end of stream, so count ≤ 0 ends the copy loop.
                    if (count <= 0) {
                        break;
                    }

                    fileOutputStream.write(buffer, 0, count);
                }
                inputStream.close();
                fileOutputStream.close();

                // This player is only used to learn the duration. The listener fills in
                // track.duration and then releases it.
                MediaPlayer player = new MediaPlayer();
                player.setDataSource(tempFile.getAbsolutePath());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                AudioTrack track = new AudioTrack();
                track.path = tempFile.getAbsolutePath();
                // The listener is set before prepare so that it hears the player become prepared.
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        track.duration = mp.getDuration();
                        mp.stop();
                        mp.release();
                    }
                });
                player.prepare();

                // musicSelected stays false because this is the default track, not one the user
                // picked.
                loaders.musicSelected = false;
                loaders.music = track;
            } catch (Exception e) {
            }

            // This runs even if the copy threw. prepareMusic then uses whatever music holds,
            // or does nothing if it is null.
            runOnUiThread(new MusicReadyTask());
        }

        /**
         * Posted to the UI thread. It builds the looping player from loaders.music and starts the
         * tick chain.
         */
        public class MusicReadyTask implements Runnable {
            @Override
            public void run() {
                prepareMusic();
                playbackController.resume();
            }
        }
    }

    // Drives the preview playback: shows the next frame every tick until paused
    public class PlaybackController implements Runnable {
        public boolean paused = false;

        /**
         * Setting paused stops run from posting the next tick. A tick already posted still runs
         * once.
         */
        public void pause() {
            paused = true;
            MediaPlayer player = mediaPlayer;
            if (player != null && player.isPlaying()) {
                mediaPlayer.pause();
            }

            // effectBtn fades in to show that playback is paused, and FadeInListener makes it
            // visible when the fade starts.
            Animation animationIn = new AlphaAnimation(0.0F, 1.0F);
            animationIn.setDuration(500L);
            animationIn.setFillAfter(true);
            effectBtn.startAnimation(animationIn);
            animationIn.setAnimationListener(new FadeInListener());
        }

        /**
         * Each call replaces any tick still posted with a new one, so one tick chain runs, and
         * starts the creation service again with the current theme.
         * Music starts only when the theme layout is hidden.
         */
        public void resume() {
            paused = false;
            if (themeLayout.getVisibility() != View.VISIBLE) {
                MediaPlayer player = mediaPlayer;
                if (player != null && !player.isPlaying()) {
                    mediaPlayer.start();
                }
            }

            // Removal matches by object, and playbackController is this same instance, so any
            // pending tick is dropped before the new one is posted.
            handler.removeCallbacks(playbackController);
            handler.postDelayed(playbackController, Math.round(playbackSpeed * 50.0F));

            Animation animOut = new AlphaAnimation(1.0F, 0.0F);
            animOut.setDuration(500L);
            animOut.setFillAfter(true);
            animOut.setAnimationListener(new FadeOutListener());
            effectBtn.startAnimation(animOut);
            // The creation service is started again with the current theme on every resume,
            // including the one onCreate makes.
            loaders.isEditing = false;

            Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
            serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
            startService(serviceIntent);

            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        /**
         * Ends paused at frame 0 with a freshly prepared player. Callers must call resume
         * themselves to play again.
         */
        public void restart() {
            pause();
            currentFrame = 0;
            MediaPlayer player = mediaPlayer;
            if (player != null) {
                player.stop();
            }

            prepareMusic();
            seekBar.setProgress(currentFrame);
        }

        /**
         * Posts itself again after round(playbackSpeed × 50) ms while not paused. For example,
         * speed 2.0 gives 100 ms between ticks.
         */
        @Override
        public void run() {
            updateProgress();
            if (!paused) {
                handler.postDelayed(playbackController, Math.round(playbackSpeed * 50.0F));
            }
        }

        public class FadeInListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                effectBtn.setVisibility(View.VISIBLE);
            }
        }

        /**
         * The button stays visible for the whole fade and is hidden only when it ends.
         */
        public class FadeOutListener implements Animation.AnimationListener {
            @Override
            public void onAnimationEnd(Animation animation) {
                effectBtn.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                effectBtn.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivAddImages:
                themeLayout.setVisibility(View.GONE);
                // Creation is halted while images are being picked. The 102 result path, or a
                // cancelled pick, clears the flag again.
                MyLoaders.stopCreation = true;
                loaders.isEditing = true;

                // The picker is told it was opened from this preview through extra_from_preview,
                // and its result returns as request 102.
                Intent intent = new Intent(this, ChoosePicVidLife.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("extra_from_preview", true);
                startActivityForResult(intent, 102);
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.effectView:
                // effectView toggles between pause and resume. The return skips the break after
                // resume.
                if (playbackController.paused) {
                    playbackController.resume();
                    return;
                }

                playbackController.pause();
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivBack:
                onBackPressed();
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivEditImages:
                themeLayout.setVisibility(View.GONE);
                loaders.isEditing = true;
                playbackController.pause();
                // Playback is paused before the editor opens, and onActivityResult restarts it as
                // request 103.
                Intent newIntent = new Intent(this, EditPicLife.class)
                        .putExtra("extra_from_preview", true);
                startActivityForResult(newIntent, 103);
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivFrameSLide:
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;

            case love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.id.ivMusic:
                themeLayout.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, MusicLife.class), 101);
                // The music picker launches and the bottom sheet expands at the same time.
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }

    /**
     * Holds the CheckedTextView that item_vidmaker6 provides as android.R.id.text1.
     */
    public class DurationViewHolder extends RecyclerView.ViewHolder {
        public CheckedTextView durationText;

        public DurationViewHolder(View view) {
            super(view);
            durationText = (CheckedTextView) view.findViewById(android.R.id.text1);
        }
    }

    public class SeekItemListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View view, Object type) {
            // Clicking a reorder item only recomputes the bar max, at 30 steps per image interval.
            seekBar.setMax((imagePaths.size() - 1) * 30);
        }

    }

    /**
     * Resets shared creation state the same way the unchanged-selection path of request 102 does,
     * then starts the service again.
     */
    public class RestartServiceTask implements Runnable {
        @Override
        public void run() {
            MyLoaders.stopCreation = false;
            loaders.imageFiles.clear();
            loaders.minChangedPosition = Integer.MAX_VALUE;

            Intent serviceIntent = new Intent(getApplicationContext(), ImageCreatorService.class);
            serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
            startService(serviceIntent);
        }
    }

    public class DurationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public PhotoLIfe photoLife = PhotoLIfe.this;

        public DurationAdapter(Object object) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DurationViewHolder(
                    inflater.inflate(love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R.layout.item_vidmaker6, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DurationViewHolder viewHolder = (DurationViewHolder) holder;
            // Rows map one-to-one to speedOptions. A row is checked when its float equals
            // playbackSpeed, so 2.0 checks the third row.
            float speed = speedOptions[position].floatValue();
            viewHolder.durationText.setText(String.format("%.1f Second", speed));
            // −1 is the ARGB value 0xFFFFFFFF, which is opaque white.
            viewHolder.durationText.setTextColor(-1);
            viewHolder.durationText.setChecked(speed == PhotoLIfe.this.playbackSpeed);
            // The click listener gets this adapter and the row's speed value.
            viewHolder.durationText.setOnClickListener(new PhotoSpeedClickListener(this, speed));
        }

        @Override
        public int getItemCount() {
            return speedOptions.length;
        }
    }

    /**
     * Each frame request makes a new target, and each one draws its bitmap into previewImg when it
     * arrives.
     */
    public class ThemeImageTarget extends SimpleTarget<Bitmap> {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            // Only bitmap requests may use this target.
            previewImg.setImageBitmap(resource);
        }
    }

    public class StayHereListener implements DialogInterface.OnClickListener {
        /**
         * Does nothing itself. The dialog closes and the screen stays as it is.
         */
        @Override
        public void onClick(DialogInterface dialog, int id) {
        }
    }

    public class GoBackListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            // Clears the shared images, stops creation, removes notification 1001 and closes the
            // screen.
            loaders.imageFiles.clear();
            MyLoaders.stopCreation = true;
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);
            themeLayout.setVisibility(View.GONE);
            MyLoaders.stopCreation = true;
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        if (loadingLayout.getVisibility() == View.VISIBLE) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(PhotoLIfe.this,
                                "Do not ( back, close, resume ) this screen while video have been creating...thanks for your patience.",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception ignored) {
            }
            return;
        }

        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (effectButtonLayout.getVisibility() != View.VISIBLE) {
            effectButtonLayout.setVisibility(View.VISIBLE);
            loaders.isEditing = false;
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this,
                    android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setMessage("Are you sure? \nYour video is not prepared yet!");
            builder.setPositiveButton("Stay Here", new StayHereListener());
            builder.setNegativeButton("Go Back", new GoBackListener());
            builder.create().show();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the banner, the native ad and the player in that order. The first failure skips
        // the rest.
        try {
            AdManagerAdView adView = this.adView;
            if (adView != null) {
                adView.destroy();
            }
            NativeAd nativeAd = this.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
            MediaPlayer player = this.mediaPlayer;
            if (player != null) {
                player.release();
            }
        } catch (Exception ignored) {
        }

        super.onDestroy();
    }

    /**
     * This does nothing when no track is set, and mediaPlayer keeps its previous value. Otherwise
     * the previous player is released. The new player loops, so seeks taken modulo its duration
     * stay valid.
     */
    public final void prepareMusic() {
        AudioTrack track = loaders.music;
        if (track != null) {
            if (mediaPlayer != null) {
                // The old player is released before the field is replaced, so at most one player
                // stays referenced here.
                mediaPlayer.release();
            }
            mediaPlayer = MediaPlayer.create(this, Uri.parse(track.path));
            mediaPlayer.setLooping(true);
            try {
                mediaPlayer.prepare();
            } catch (IllegalStateException | IOException e) {
                e.printStackTrace();
            }
        }
    }

}
