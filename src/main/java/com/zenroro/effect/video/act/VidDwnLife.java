package com.zenroro.effect.video.act;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.service.EffService;

import ffmpeg.FFmpegCallback;
import ffmpeg.FFmpegRunner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import nav.ActivityLauncher;

import storage.StorageDirs;

import utils.MediaVideoCallback;
import utils.NetworkUtils;
import utils.ProgressUpdater;

/**
 * Export screen that turns the chosen images and music into an MP4 with FFmpeg. It shows a looping
 * animation and, when online, one native ad. It writes a concat list that repeats the music track
 * until the track covers the video length, and runs an audio pass. Once that pass succeeds, it
 * writes a concat list of the image frames and runs a video pass built from the shared MyLoaders
 * state. The audio pass fills 0..5 of the progress bar and the video pass fills 5..100. Success
 * scans the output, resets the shared state and temp files, and opens the share screen.
 */
public class VidDwnLife extends Activity

{

	/**
	 * Shared instance read for images, music, frame and duration, and reset after a successful
	 * export.
	 */
	public MyLoaders loaders;

	public NativeAd nativeAd;

	/**
	 * Video length in seconds; it sets the -t limit in the video command and is scaled to
	 * microseconds for FFmpeg.
	 */
	public float videoDuration;

	/**
	 * Output of the audio pass and audio input of the video pass; it lives in the audio directory.
	 */
	public File audioFile;

	/**
	 * FFmpeg concat list for the audio pass, in the temp directory.
	 */
	public File audioListFile;

	/**
	 * Looping progress animation; it is also the view handed to ActivityLauncher when the share
	 * screen opens.
	 */
	public LottieAnimationView animationView;

	/**
	 * Timestamped MP4 path under StorageDirs.outputDir, fixed in onCreate.
	 */
	public String outputPath;

	/**
	 * Built only after the audio pass succeeds, choosing one of three variants by music and frame.
	 */
	public String videoCommand;

	/**
	 * Asks the media scanner to index one file. It connects in the constructor, scans when
	 * connected and disconnects once the scan completes. The instance manages itself, so callers
	 * need not keep it.
	 */
	public final class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient
	{
		public MediaScannerConnection connection;

		public String path;

		public MediaScanNotifier(Context context, File file) {

			this.path = file.getAbsolutePath();
			this.connection = new MediaScannerConnection(context, this);
			this.connection.connect();
		}

		public void onMediaScannerConnected() {

			// A null MIME type lets the scanner infer the type from the file extension.
			this.connection.scanFile(this.path, null);
		}

		public void onScanCompleted(String path, Uri uri) {

			this.connection.disconnect();
		}
	}

	/**
	 * Loads one native ad into fl_adplaceholder. At most one ad is held in nativeAd, and destroy()
	 * is called on the previous one before it is replaced.
	 */
	public final void loadNativeAd() 
	{

		// The ad unit id comes from the ads_native string resource.
		AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));
		
		builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd nativeAd) 
			{

				// An ad that arrives after the screen has started closing or is being recreated is
				// never attached; destroy() is called on it instead.
				if (VidDwnLife.this.isDestroyed() || VidDwnLife.this.isFinishing() || VidDwnLife.this.isChangingConfigurations()) {
					nativeAd.destroy();
					return;
				}
				if (VidDwnLife.this.nativeAd != null) {
					VidDwnLife.this.nativeAd.destroy();
				}
				VidDwnLife.this.nativeAd = nativeAd;
				FrameLayout frameLayout = (FrameLayout) VidDwnLife.this.findViewById(R.id.fl_adplaceholder);
				// Each ad gets a freshly inflated view; removeAllViews below keeps only one ad in
				// the placeholder.
				NativeAdView nativeAdView = (NativeAdView) VidDwnLife.this.getLayoutInflater().inflate(R.layout.ad_unified_275, null);
				VidDwnLife.this.populateNativeAdVideoView(nativeAd, nativeAdView);
				frameLayout.removeAllViews();
				frameLayout.addView(nativeAdView);
			}
		});

		// Video ads start muted.
		VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
		builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());
		builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				String.format("domain: %s, code: %d, message: %s", loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
			}
		});
		AdLoader adLoader = builder.build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * super is not called, so Back never leaves the screen during an export; it only shows this
	 * toast.
	 */
	public void onBackPressed() {

		try {
			runOnUiThread(new Runnable() {
				public void run() {

					Toast.makeText(VidDwnLife.this, "Do not ( back, close, resume ) this screen while video have been creating...thanks for your patience.", Toast.LENGTH_LONG).show();
				}
			});
		} catch (Exception ignored) {
		}
	}

	public void onCreate(Bundle bundle) {

		// The shared loaders are captured before super.onCreate.
		loaders = MyLoaders.instance;
		super.onCreate(bundle);
		setContentView(R.layout.dwnloader_vidmaker);

		Toolbar txtToolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
		txtToolbar.setTitle("Saving...");

		// Ads are only set up when online; an exception here is printed and the export continues.
		try {
			if (NetworkUtils.isOnline(getApplicationContext())) {
				MobileAds.initialize(this,
						new OnInitializationCompleteListener() {
							@Override
							public void onInitializationComplete(InitializationStatus status) {

							}
						}
				);
				loadNativeAd();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.animationView = (LottieAnimationView) findViewById(R.id.webDwnAnimation);
		this.animationView.setAnimation(R.raw.anim_dwnloder);
		this.animationView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		this.animationView.setVisibility(View.VISIBLE);
		this.animationView.playAnimation();
		// Infinite repeat keeps the animation running for the whole export.
		this.animationView.setRepeatCount(ValueAnimator.INFINITE);
		StorageDirs.ensureDir(StorageDirs.outputDir.getAbsolutePath());
		// An English-locale pattern keeps the month abbreviation in the file name independent of
		// the device language.
		this.outputPath = new File(StorageDirs.outputDir.getAbsolutePath(), "VideoMaker_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();
		// Total length in seconds: one imageDuration per step between consecutive images, as the
		// frames and the preview count it, e.g. 2.0 s per image x (10 images - 1) = 18.0.
		videoDuration = this.loaders.imageDuration * ((float) (this.loaders.selectedImages.size() - 1));
		this.audioListFile = new File(StorageDirs.getTempDir(this), "audio.txt");
		this.audioFile = new File(StorageDirs.getAudioDir(this), "audio.mp3");
		// Both files are deleted because the list is built by appending below, and FFmpeg writes
		// audio.mp3 fresh.
		this.audioFile.delete();
		this.audioListFile.delete();
		// List the music track until it covers the video length
		int i = 0;
		// The music path is written once before the check, and again on each pass until
		// music.duration * i covers the video in milliseconds. For example, 18.0 s against 8000
		// gives entries for i = 0..3, which is 4 lines. The cap of i <= 101 limits the list to 102
		// lines. loaders.music must be non-null here because its path is read.
		do {
			String entry = String.format("file '%s'", this.loaders.music.path);
			// The temp directory is created if missing, and each pass reopens the list in append
			// mode.
			if (!StorageDirs.getTempDir(this).exists()) {
				StorageDirs.getTempDir(this).mkdirs();
			}
			File listFile = new File(StorageDirs.getTempDir(this), "audio.txt");
			if (!listFile.exists()) {
				try {
					listFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(listFile, true));
				bufferedWriter.append(entry);
				bufferedWriter.newLine();
				bufferedWriter.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (videoDuration * 1000.0f <= ((float) this.loaders.music.duration) * ((float) i)) {
				break;
			}
			i++;
		} while (i <= 101);
		// 18.0 s becomes 18,000,000. The same value is passed to both FFmpeg runs.
		final long durationUs = (long) (videoDuration * 1000000.0f);
		// The concat demuxer reads the list; -safe 0 allows absolute paths in it, and -c copy
		// joins the streams without re-encoding.
		String audioCommand = "-f concat -safe 0 -i " + this.audioListFile.getAbsolutePath() + " -c copy -preset ultrafast -ac 2 " + this.audioFile.getAbsolutePath();
		FFmpegRunner.execute(audioCommand, durationUs, new FFmpegCallback() {

			@Override
			public void onProgress(float progress) {
				// The audio pass fills 0..5 of the bar. progress is treated as a 0..1 fraction, so
				// progress = 0.5 shows (50 * 5) / 100 = 2.
				VidDwnLife.this.runOnUiThread(new ProgressUpdater(VidDwnLife.this, (int) ((((float) ((int) (progress * 100.0f))) * 5.0f) / 100.0f)));
			}

			@Override
			public void onFailure() {
				try {
					VidDwnLife.this.runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(VidDwnLife.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
						}
					});
				} catch (Exception ignored) {
				}
				// finish runs even if the toast could not be posted.
				VidDwnLife.this.finish();
			}

			@Override
			public void onSuccess() {
				VidDwnLife.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(VidDwnLife.this.audioFile)));
				// The list below is appended to, so a list left by an earlier failed export is deleted first.
				if (new File(StorageDirs.getTempDir(VidDwnLife.this), "video.txt").exists()) {
					new File(StorageDirs.getTempDir(VidDwnLife.this), "video.txt").delete();
				}
				// One "file '...'" line per entry of imageFiles, in list order, defines the frame
				// sequence.
				for (int i = 0; i < VidDwnLife.this.loaders.imageFiles.size(); i++) {
					String entry = String.format("file '%s'", VidDwnLife.this.loaders.imageFiles.get(i));
					if (!StorageDirs.getTempDir(VidDwnLife.this).exists()) {
						StorageDirs.getTempDir(VidDwnLife.this).mkdirs();
					}
					File listFile = new File(StorageDirs.getTempDir(VidDwnLife.this), "video.txt");
					if (!listFile.exists()) {
						try {
							listFile.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(listFile, true));
						bufferedWriter.append(entry);
						bufferedWriter.newLine();
						bufferedWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				File videoListFile = new File(StorageDirs.getTempDir(VidDwnLife.this), "video.txt");
				if (VidDwnLife.this.loaders.music == null) {
					// Input rate is FRAMES_PER_IMAGE divided by imageDuration, so each image's
					// frames span imageDuration seconds. With no music, only frames are encoded at
					// 30 fps, with no -t limit.
					VidDwnLife.this.videoCommand = "-r " + (EffService.FRAMES_PER_IMAGE / VidDwnLife.this.loaders.imageDuration) + " -f concat -safe 0 -i " + videoListFile.getAbsolutePath() + " -r 30 -c:v libx264 -preset ultrafast -pix_fmt yuv420p " + VidDwnLife.this.outputPath;
				} else if (!VidDwnLife.this.loaders.selectedFrame.equals("none")) {
				    // With a frame selected, its numbered overlay images are looped over the
				    // slideshow. The output rate equals the input rate, and the length is cut to
				    // videoDuration.
				    String overlayImages = VidDwnLife.this.loaders.selectedFrame + "/image/d%d.png";
					VidDwnLife.this.videoCommand = "-r " + (EffService.FRAMES_PER_IMAGE / VidDwnLife.this.loaders.imageDuration) + " -f concat -safe 0 -i " + videoListFile.getAbsolutePath() + " -loop 1 -i " + overlayImages + " -i " + VidDwnLife.this.audioFile.getAbsolutePath() + " -filter_complex overlay=0:0 -strict experimental -r " + (EffService.FRAMES_PER_IMAGE / VidDwnLife.this.loaders.imageDuration) + " -t " + VidDwnLife.this.videoDuration + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + VidDwnLife.this.outputPath;
				} else {
					// Music without a frame: the audio file is muxed in, output at 30 fps, and the
					// length is cut to videoDuration.
					VidDwnLife.this.videoCommand = "-r " + (EffService.FRAMES_PER_IMAGE / VidDwnLife.this.loaders.imageDuration) + " -f concat -safe 0 -i " + videoListFile.getAbsolutePath() + " -i " + VidDwnLife.this.audioFile.getAbsolutePath() + " -strict experimental -r 30 -t " + VidDwnLife.this.videoDuration + " -c:v libx264 -preset ultrafast -pix_fmt yuv420p -ac 2 " + VidDwnLife.this.outputPath;
				}
				FFmpegRunner.execute(VidDwnLife.this.videoCommand, durationUs, new FFmpegCallback() {
					@Override
					public void onProgress(float progress) {
						// The video pass fills 5..100: progress = 0.5 gives 47 + 5 = 52, and progress =
						// 1.0 gives 100.
						int percent = ((int) ((((float) ((int) (progress * 100.0f))) * 95.0f) / 100.0f)) + 5;
						VidDwnLife.this.runOnUiThread(new ProgressUpdater(VidDwnLife.this, percent));
					}

					@Override
					public void onFailure() {
						try {
							VidDwnLife.this.runOnUiThread(new Runnable() {
								public void run() {

									Toast.makeText(VidDwnLife.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
								}
							});
						} catch (Exception ignored) {
						}
						VidDwnLife.this.finish();
					}

					@Override
					public void onSuccess() {
						VidDwnLife.this.new MediaScanNotifier(VidDwnLife.this.getApplicationContext(), new File(VidDwnLife.this.outputPath));
						// The shared state is cleared before selectedFrame is set back to "none",
						// so the next export starts without a frame.
						VidDwnLife.this.loaders.reset();
						StorageDirs.clearTemp(VidDwnLife.this);
						VidDwnLife.this.loaders.selectedFrame = "none";
						Intent intent = new Intent(VidDwnLife.this, SHareLife.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra(Intent.EXTRA_TEXT, VidDwnLife.this.outputPath);
						ActivityLauncher.start(VidDwnLife.this.animationView, intent);
						VidDwnLife.this.finish();
					}
				});
			}
		});
	}

	/**
	 * Releases the ad held in nativeAd before the activity goes away.
	 */
	public void onDestroy() {

		if (this.nativeAd != null) {
			this.nativeAd.destroy();
		}
		super.onDestroy();
	}

	private void populateNativeAdVideoView(NativeAd nativeAd, NativeAdView nativeAdView) {

		// Every child view is registered with the NativeAdView before its content is set.
		nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
		nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
		nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
		nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
		nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_app_icon));
		nativeAdView.setPriceView(nativeAdView.findViewById(R.id.ad_price));
		nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
		nativeAdView.setStoreView(nativeAdView.findViewById(R.id.ad_store));
		nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));
		((TextView) nativeAdView.getHeadlineView()).setText(nativeAd.getHeadline());
		nativeAdView.getMediaView().setMediaContent(nativeAd.getMediaContent());
		// A missing body keeps its space (INVISIBLE), while a missing icon below collapses (GONE).
		if (nativeAd.getBody() == null) {
			nativeAdView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getBodyView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getBodyView()).setText(nativeAd.getBody());
		}
		if (nativeAd.getCallToAction() == null) {
			nativeAdView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getCallToActionView().setVisibility(View.VISIBLE);
			((Button) nativeAdView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}
		if (nativeAd.getIcon() == null) {
			nativeAdView.getIconView().setVisibility(View.GONE);
		} else {
			((ImageView) nativeAdView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			nativeAdView.getIconView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getPrice() == null) {
			nativeAdView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getPriceView()).setText(nativeAd.getPrice());
		}
		if (nativeAd.getStore() == null) {
			nativeAdView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			nativeAdView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) nativeAdView.getStoreView()).setText(nativeAd.getStore());
		}
		if (nativeAd.getStarRating() == null) {
			nativeAdView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) nativeAdView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			nativeAdView.getStarRatingView().setVisibility(View.VISIBLE);
		}
		if (nativeAd.getAdvertiser() == null) {
			nativeAdView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) nativeAdView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			nativeAdView.getAdvertiserView().setVisibility(View.VISIBLE);
		}
		// The ad is bound only after all asset views are filled.
		nativeAdView.setNativeAd(nativeAd);
		VideoController videoController = nativeAd.getMediaContent().getVideoController();
		if (videoController.hasVideoContent()) {
			// MediaVideoCallback is attached only when the controller has video content.
			videoController.setVideoLifecycleCallbacks(new MediaVideoCallback(this));
		}
	}
}
