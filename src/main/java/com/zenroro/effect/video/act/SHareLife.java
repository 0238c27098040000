/*
 * Plays back a finished video on one screen, lets the user share it through the system chooser or
 * to one chosen app, and shows a native ad when the device is online. onCreate wires the views and
 * listeners, and the video view reports play and pause back through onVideoPlay and onVideoPause.
 * Those callbacks start or stop a 100 ms tick (ProgressUpdater) that keeps the time labels and
 * seek bar in step with the player. The tick, the seek bar handlers and the completion listener
 * share currentPosition, playbackCompleted and the single handler, so any path that stops playback
 * must also remove the pending tick.
 */
package com.zenroro.effect.video.act;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import app.gallery.AdvertiserBinder;
import app.gallery.StarRatingBinder;
import app.gallery.AdvertiserTextBinder;
import app.gallery.BodyBinder;
import app.gallery.CallToActionBinder;
import app.gallery.PriceBinder;
import app.gallery.StoreBinder;
import app.gallery.MediaTextBinder;
import app.gallery.MediaContentBinder;
import app.gallery.IconBinder;
import app.gallery.NativeAdIconsBinder;
import app.gallery.NativeAdTextViewsBinder;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.tiktik.act.StatusAlbum;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.view.MyVideoView;

import java.io.File;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import base.BaseActivity;
import helper.VideoCallbacks;
import nav.ActivityLauncher;
import rating.RateDialog;
import storage.StorageDirs;
import utils.NetworkUtils;

public class SHareLife extends BaseActivity implements MyVideoView.OnPlayPauseListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
    public TextView currentTimeText;
    /**
     * File built from the path in the launch intent; both share paths turn it into a content URI,
     * so it must exist before a share is tapped.
     */
    public File videoFile;
    public ImageView effectButton;
    /**
     * Created in the constructor on the thread that builds the activity, so every tick posted here
     * runs on that thread's looper and may touch views directly.
     */
    public Handler handler;
    public MyVideoView videoView;
    public TextView durationText;
    public SeekBar seekBar;
    /**
     * shareText is the message sent with every share and is set once in onCreate as
     * shareMessagePrefix plus a store link for this package.
     */
    public String videoPath,shareText;
    /**
     * Last known playback position in milliseconds, refreshed on each tick.
     */
    public int currentPosition;
    public Runnable progressRunnable;
    /**
     * Set when the clip reaches its end; while true, ProgressUpdater stops rescheduling itself,
     * and a tap on the video clears it again.
     */
    public boolean playbackCompleted;
    public Toolbar toolbar;
    /**
     * Grows by 100 on each tick, so ten ticks give 1000.
     */
    public Long elapsedMillis;

    public String shareMessagePrefix;
    /**
     * The ad currently shown; it is kept so it can be destroyed when replaced or when the activity
     * is destroyed.
     */
    public NativeAd nativeAd;

    public SHareLife() {
        this.handler = new Handler();
        this.progressRunnable = new ProgressUpdater();
        this.elapsedMillis = 0L;
        this.shareMessagePrefix = "Get this app from Google Play Store : \n";
    }

    /**
     * Builds and starts one native ad request; the result arrives asynchronously in the loaded
     * listener, which inflates a fresh ad view and swaps it into the placeholder frame.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // The ad may arrive after the screen has gone or while it is being recreated, so
                // it is destroyed at once instead of being attached to a dead view tree.
                if (SHareLife.this.isDestroyed() || SHareLife.this.isFinishing() || SHareLife.this.isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Only one ad is held at a time; the previous one is released before the reference
                // is replaced.
                if (SHareLife.this.nativeAd != null) {
                    SHareLife.this.nativeAd.destroy();
                }
                SHareLife.this.nativeAd = nativeAd;
                FrameLayout frameLayout = SHareLife.this.findViewById(R.id.fl_adplaceholder);
                NativeAdView nativeAdView = (NativeAdView) SHareLife.this.getLayoutInflater().inflate(R.layout.ad_unified_188, null);
                NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(nativeAdView, nativeAdView.findViewById(R.id.ad_media), R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
                NativeAdIconsBinder.bindIconPriceRatingStore(nativeAdView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars, R.id.ad_store);
                // If this binder chain returns null the body view is hidden; otherwise the body
                // text is filled in.
                if (MediaContentBinder.bindMediaContent(nativeAd, MediaTextBinder.bindMediaText(nativeAd, (TextView) AdvertiserBinder.bindAdvertiser(nativeAdView, R.id.ad_advertiser), nativeAdView)) == null) {
                    nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) BodyBinder.bindBody(nativeAdView, 0)).setText(nativeAd.getBody());
                }
                // Each missing asset is hidden with INVISIBLE so the layout keeps its space; only
                // the icon uses GONE and so collapses its slot.
                if (nativeAd.getCallToAction() == null) {
                    nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    ((Button) CallToActionBinder.bindCallToAction(nativeAdView, 0)).setText(nativeAd.getCallToAction());
                }
                if (nativeAd.getIcon() == null) {
                    nativeAdView.getIconView().setVisibility(View.GONE);
                } else {
                    IconBinder.bindIcon((ImageView) nativeAdView.getIconView(), nativeAd.getIcon().getDrawable(), nativeAdView, 0);
                }
                if (nativeAd.getPrice() == null) {
                    nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) PriceBinder.bindPrice(nativeAdView, 0)).setText(nativeAd.getPrice());
                }
                if (nativeAd.getStore() == null) {
                    nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    ((TextView) StoreBinder.bindStore(nativeAdView, 0)).setText(nativeAd.getStore());
                }
                if (nativeAd.getStarRating() == null) {
                    nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    StarRatingBinder.bindStarRating(nativeAd, (RatingBar) nativeAdView.getStarRatingView(), nativeAdView, 0);
                }
                if (nativeAd.getAdvertiser() == null) {
                    nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    AdvertiserTextBinder.bindAdvertiserText(nativeAd, (TextView) nativeAdView.getAdvertiserView(), nativeAdView, 0);
                }
                // Registers the ad with its view only after every asset view above has been bound
                // or hidden.
                nativeAdView.setNativeAd(nativeAd);
                VideoController videoController = nativeAd.getMediaContent().getVideoController();
                // Lifecycle callbacks are attached only when the ad carries video.
                if (videoController.hasVideoContent()) {
                    videoController.setVideoLifecycleCallbacks(new VideoCallbacks(SHareLife.this));
                }
                frameLayout.removeAllViews();
                frameLayout.addView(nativeAdView);
            }
        });
        // Video ads in this slot start muted.
        VideoOptions videoSettings = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoSettings).build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                String.format("domain: %s, code: %d, message: %s", error.getDomain(), error.getCode(), error.getMessage());
            }
        });
        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    @SuppressLint("ShowToast")
    public void shareToPackage(String packageName, String appName) {
        boolean installed;
        try {
            // getPackageInfo throws when the package is not installed; any exception here is
            // treated as not installed.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (Exception e) {
            installed = false;
        }
        if (installed) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Share : ");
            intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
            // Restricting the intent to one package makes the chooser offer only that app's
            // targets.
            intent.setPackage(packageName);
            // getUriForFile needs the authority of a declared FileProvider and throws
            // IllegalArgumentException if the file lies outside its configured paths.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), this.videoFile));
            this.startActivity(Intent.createChooser(intent, "Share via"));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
            builder.setTitle("Warning");
            builder.setMessage(appName + " App not found");
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.show();
        }
    }

    /**
     * Keeps at most one tick pending: removing before posting stops two chains from running side
     * by side, each rescheduling itself and doubling the update rate.
     */
    public void scheduleProgressUpdate() {
        try {
            this.handler.removeCallbacks(this.progressRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.handler.postDelayed(this.progressRunnable, 100L);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // CLEAR_TOP brings back an existing StatusAlbum instead of stacking a new one. The extra
        // tells it the user came from this screen.
        Intent intent = new Intent(this, StatusAlbum.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_FROM_VIDEO", true);
        ActivityLauncher.start(this.toolbar, intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These three views all toggle playback, so the play button, another item and the
            // video itself act alike.
            case R.id.effectBtn:
            case R.id.itemView4:
            case R.id.shareVideoView:

                if (this.videoView.isPlaying()) {
                    this.videoView.pause();
                    return;
                }
                this.videoView.start();
                // Cleared after start, while still on the UI thread, so the first tick posted by
                // onVideoPlay runs 100 ms later with the flag already false and keeps
                // rescheduling.
                this.playbackCompleted = false;
                return;

            // Unlike shareToPackage, no package is set here, so every app that accepts video
            // appears in the chooser.
            case R.id.shareAll:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share : ");
                shareIntent.putExtra(Intent.EXTRA_TEXT, this.shareText);
                shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getString(R.string.file_provider_authority), videoFile));
                this.startActivity(Intent.createChooser(shareIntent, "Share via"));
                return;
            case R.id.shareFb:
                shareToPackage("com.facebook.katana", "Facebook");
                return;
            case R.id.shareInsta:
                shareToPackage("com.instagram.android", "Instagram");
                return;
            case R.id.shareWhatsapp:
                shareToPackage("com.whatsapp", "Whatsapp");
                return;
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.share_vidmaker);
            this.toolbar = findViewById(R.id.appTxtToolbar);
            setSupportActionBar(toolbar);
        // Errors while preparing the share text or ads are swallowed so the rest of the screen
        // still sets up.
        try {
                this.shareText = this.shareMessagePrefix + "https://play.google.com/store/apps/details?id=" + this.getPackageName();
                // The ad SDK is initialized and an ad requested only when the device reports a
                // connection.
                if (NetworkUtils.isOnline(this.getApplicationContext())) {
                    MobileAds.initialize(this, new OnInitializationCompleteListener() {
                        @Override
                        public void onInitializationComplete(InitializationStatus initializationStatus) {
                        }
                    });
                    this.loadNativeAd();
                }
            } catch (Exception e) {
                
            }
            this.videoView = findViewById(R.id.shareVideoView);
            this.currentTimeText = findViewById(R.id.txtShare1);
            this.durationText = findViewById(R.id.txtShare2);
            this.effectButton = findViewById(R.id.effectBtn);
            this.seekBar = findViewById(R.id.seekbarShare);
            // The video path is expected as the EXTRA_TEXT string of the launch intent.
            this.videoPath = this.getIntent().getStringExtra(Intent.EXTRA_TEXT);
            this.videoFile = new File(this.videoPath);
            this.videoView.setVideoPath(this.videoPath);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.videoView.setOnPlayPauseListner(this);
            // Listeners are set before playback starts, so the seek bar range and labels are
            // filled once the player is prepared.
            this.videoView.setOnPreparedListener(new PreparedListener());
            this.findViewById(R.id.itemView4).setOnClickListener(this);
            this.findViewById(R.id.shareFb).setOnClickListener(this);
            this.findViewById(R.id.shareWhatsapp).setOnClickListener(this);
            this.findViewById(R.id.shareInsta).setOnClickListener(this);
            this.findViewById(R.id.shareAll).setOnClickListener(this);
            this.videoView.setOnClickListener(this);
            this.effectButton.setOnClickListener(this);
            this.seekBar.setOnSeekBarChangeListener(this);
            this.videoView.setOnCompletionListener(new CompletionListener());
        try {
            // The rating dialog is offered only on the first two visits of this screen
            if (++NetworkUtils.rateLaunchCount <= 2) {
                RateDialog.show(this, "Rate Us", "Tell others what you think about this app", "Submit", "Maybe next time", "Thanks for the feedback", getResources().getColor(R.color.colorAccent), 5);

            }
        }catch (Exception e) {

        }
        }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }
    @Override
    public void onDestroy() {
        // Ad cleanup failures are ignored so that playback and the tick are still stopped below.
        try{
            if (this.nativeAd != null) {
                this.nativeAd.destroy();
            }
        } catch (Exception e){

        }
        this.videoView.stopPlayback();
        // Removing the pending tick stops it from touching views after the activity is gone.
        this.handler.removeCallbacks(this.progressRunnable);
        super.onDestroy();
    }
    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause() {
        super.onPause();
        // Pausing the view also fires onVideoPause, which stops the tick and shows the play
        // button.
        this.videoView.pause();
    }

    @Override
    public void onResume() {
        MyLoaders.onAppResume();
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the action bar title, falling back to the app name when there is no action bar.
        String toolbarTitle;
        if (getSupportActionBar() != null) {
            toolbarTitle = (String) getSupportActionBar().getTitle();
        } else {
            toolbarTitle = getString(R.string.app_name);
        }
        outState.putCharSequence("", toolbarTitle);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Ticks stop while the thumb is dragged so they do not move the thumb under the user's
        // finger.
        this.handler.removeCallbacks(this.progressRunnable);
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        this.handler.removeCallbacks(this.progressRunnable);
        // The seek bar max is the clip duration in milliseconds, so its progress is passed
        // straight to seekTo; an 8000 ms clip with the thumb at 3000 seeks to 3000 ms. The next
        // tick overwrites currentPosition with the player's real position.
        double progress = (seekBar.getProgress() / 100.0d) * (this.videoView.getDuration() / 1000);
        this.currentPosition = ((int) progress) * 1000;
        this.videoView.seekTo(seekBar.getProgress());
        // Ticks restart only while playing; a paused player is resumed later through onVideoPlay.
        if (this.videoView.isPlaying()) {
            this.scheduleProgressUpdate();
        }
    }

    /**
     * MyVideoView calls this from pause(): the ticks stop and the play button fades back in.
     */
    @Override
    public void onVideoPause() {
        this.handler.removeCallbacks(this.progressRunnable);
        // The fade-in listener makes the button visible as the animation starts, so it is not
        // drawn invisible from a previous fade-out.
        AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(500L);
        fadeIn.setAnimationListener(new ShowButtonListener());
        this.effectButton.startAnimation(fadeIn);
    }

    /**
     * MyVideoView calls this from start(): the ticks resume and the play button fades out.
     */
    @Override
    public void onVideoPlay() {
        this.scheduleProgressUpdate();
        // FadeListener keeps the button visible during the fade and hides it when the fade ends,
        // so the controls stay clear during playback.
        AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(500L);
        fadeOut.setAnimationListener(new FadeListener());
        this.effectButton.startAnimation(fadeOut);
    }

    /**
     * Marks the clip as finished, stops the tick and shows the full duration in both labels, so
     * the current time reads as the end of the clip.
     */
    public class CompletionListener implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mp) {
            SHareLife.this.playbackCompleted = true;
            SHareLife.this.handler.removeCallbacks(SHareLife.this.progressRunnable);
            SHareLife.this.currentTimeText.setText(StorageDirs.formatDuration(mp.getDuration()));
            SHareLife.this.durationText.setText(StorageDirs.formatDuration(mp.getDuration()));
        }
    }

    /**
     * Used with the fade-out: visible while the animation runs, then INVISIBLE at the end so the
     * button no longer shows.
     */
    public class FadeListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
            SHareLife.this.effectButton.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            SHareLife.this.effectButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs once the player is ready: moves it to 100 ms and sizes the seek bar in milliseconds, so
     * a 12000 ms clip gives a bar of 0 to 12000 whose progress equals the playback position.
     */
    public class PreparedListener implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mp) {
            mp.seekTo(100);
            SHareLife.this.seekBar.setMax(mp.getDuration());
            // Both labels are filled before the first tick so the screen shows times even while
            // paused.
            SHareLife.this.currentTimeText.setText(StorageDirs.formatDuration(mp.getCurrentPosition()));
            SHareLife.this.durationText.setText(StorageDirs.formatDuration(mp.getDuration()));
        }
    }

    /**
     * One tick every 100 ms: it copies the player's position to the labels and seek bar and posts
     * itself again, ending the chain once playbackCompleted is true.
     */
    public class ProgressUpdater implements Runnable {
        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public void run() {
            if (!SHareLife.this.playbackCompleted) {
                SHareLife.this.currentPosition = SHareLife.this.videoView.getCurrentPosition();
                SHareLife.this.elapsedMillis = SHareLife.this.elapsedMillis + 100L;
                SHareLife.this.currentTimeText.setText(StorageDirs.formatDuration(SHareLife.this.videoView.getCurrentPosition()));
                SHareLife.this.durationText.setText(StorageDirs.formatDuration(SHareLife.this.videoView.getDuration()));
                // Progress is set in milliseconds, matching the max set in PreparedListener.
                SHareLife.this.seekBar.setProgress(SHareLife.this.currentPosition);
                SHareLife.this.handler.postDelayed(this, 100L);
            }
        }
    }

    /**
     * Used with the fade-in: it only makes the button visible when the animation starts and leaves
     * it visible afterwards.
     */
    public class ShowButtonListener implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
            SHareLife.this.effectButton.setVisibility(View.VISIBLE);
        }
    }

}
