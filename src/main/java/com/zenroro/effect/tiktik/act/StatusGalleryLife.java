/*
 * Lets the user fill a set number of image slots, crop each picked image, optionally join a chosen
 * music track, and render a video with ffmpeg from a JSON config. On creation the activity sets up
 * banner ads, the sliding album panel and three recycler views, and copies a bundled track as the
 * default audio. A background task then loads the config and sizes the static slot lists. Tapping
 * the selection grid runs PrepareCropTask, which opens the crop screen with request 100; the
 * result writes the cropped path into slot currentIndex and moves currentIndex to the first empty
 * slot. The export button builds the ffmpeg arguments from config sections in a fixed order and
 * passes them to RxFFmpegInvoke. The static lists and currentIndex outlive each instance, and a
 * normal back press resets them.
 */
package com.zenroro.effect.tiktik.act;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.AdLoadFailureLogger;
import app.gallery.GalleryAdLoadListener;
import app.gallery.GalleryInterstitialLoadCallback;
import app.gallery.GalleryLottieListener;
import app.gallery.GalleryNativeAdListener;
import app.gallery.ImagePathAdapter;
import app.gallery.RecyclerAnimatorInstaller;
import app.gallery.VideoExportSubscriber;
import app.gallery.VideoMakerAdapter;

import app.maker.gallery.ImageListAdapter;
import app.maker.gallery.ItemClickCallback;
import app.maker.gallery.AlbumAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.zenroro.effect.tiktik.picture.crop.StatusCropPic;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.view.EmptyRecyclerView;
import com.zenroro.effect.video.view.ExpandIconView;
import com.zenroro.effect.video.view.VerticalSlidingPanel;

import model.AudioTrack;
import model.VideoItem;

import utils.NetworkUtils;

import storage.StorageDirs;

import util.FileUtils;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

import ffmpeg.FFmpegRunner;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is its own listener for the sliding panel: the slide callbacks switch the overlay
 * and tell thumbAdapter whether to show all items.
 */
public class StatusGalleryLife extends Activity implements
        VerticalSlidingPanel.PanelSlideListener {

    public RecyclerView topRecycler;
    public RecyclerView gridRecycler;
    public ExpandIconView expandIcon;
    public EmptyRecyclerView galleryGrid;
    public VerticalSlidingPanel slidingPanel;
    public View overlayView;
    public Button clearButton;
    public ImageView backButton;
    public VideoMakerAdapter thumbAdapter;
    public AlbumAdapter topAdapter;
    public ImageListAdapter selectedAdapter;
    public RecyclerView thumbRecycler;

    public TextView hintText;
    public TextView countText;
    public MyLoaders dataLoader;

    public Dialog downloadDialog;
    public TextView percentText;
    public LottieAnimationView animationView;

    /**
     * Slot that the next crop result replaces and whose config entry sets the crop size; it is
     * static, so it persists across instances until onBackPressed sets it back to 0.
     */
    public static int currentIndex = 0;
    public FrameLayout adContainer;
    public InterstitialAd interstitialAd;
    public AdManagerAdView bannerAd;

    /**
     * Set on each export tap to a new timestamped .mp4 under StorageDirs.outputDir and passed to
     * ffmpeg as the last argument.
     */
    public String outputPath;
    /**
     * audioFile starts as the bundled temp.mp3 from onCreate and becomes audio.mp3 after a request
     * 101 result; audioListFile is the concat list that ffmpeg reads to build it.
     */
    public File audioFile, audioListFile;
    public ProgressDialog loadingDialog;

    /**
     * Parsed by LoadConfigTask; if reading or parsing fails it stays null, and later uses throw
     * into their catch blocks.
     */
    public JSONObject configJson;
    // first image slot that has no image yet
    public Integer emptyIndex;

    /**
     * Taken from config section d at index 1 when available; the audio loop multiplies it by 1000
     * to compare it with the track duration.
     */
    public int imageDuration = 17;
    public Uri selectedUri;
    public NativeAd nativeAd;
    /**
     * Lets onResume refresh the views only after a pause, not on the first resume after onCreate.
     */
    public boolean paused = false;


    /**
     * One empty label per slot, given to galleryAdapter when it is created.
     */
    public static ArrayList<String> thumbnailLabels = new ArrayList<>();
    /**
     * One entry per slot; an empty string marks a slot with no image yet, and a crop result writes
     * the cropped path here.
     */
    public static ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Per-slot input paths for ffmpeg; config image i reads entry i, so the config must not list
     * more images than there are slots.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Created in LoadConfigTask.onPostExecute, so it is null until the config task has finished.
     */
    public static ImagePathAdapter galleryAdapter;

    /**
     * True when the launching intent carries extra_from_preview; in that mode the back press keeps
     * the shared state and the crop flow is off.
     */
    public static boolean fromPreview = false;

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        if (expandIcon != null) {
            expandIcon.setFraction(slideOffset, false);
        }
        if (slideOffset >= 0.005f) {
            if (overlayView != null && overlayView.getVisibility() != View.VISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
            }
        } else {
            if (overlayView != null && overlayView.getVisibility() == View.VISIBLE) {
                overlayView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts a new banner view in place of whatever adContainer holds, so adContainer must already
     * be found. Ad sizes are set before loadAd is called.
     */
    public final void loadBannerAd(AdSize adSize) {
        bannerAd = new AdManagerAdView(this);
        bannerAd.setAdUnitId(getResources().getString(R.string.ads_banner));
        bannerAd.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        adContainer.removeAllViews();
        adContainer.addView(bannerAd);
        bannerAd.setAdSizes(adSize);
        bannerAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Both onCreateView overrides only delegate to the default inflation and add no behaviour.
     */
    @Override
    public View onCreateView(View parent, String name,
                             Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onPanelCollapsed(View view) {
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
        }
        this.thumbAdapter.showAll = false;
        this.thumbAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelExpanded(View view) {
        if (overlayView != null) {
            overlayView.setVisibility(View.GONE);
        }
        this.thumbAdapter.showAll = true;
        this.thumbAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPanelAnchored(View view) {
    }

    @Override
    public void onPanelShown(View view) {
    }

    /**
     * Replaces placeholder tokens in config strings with ffmpeg option and filter names, one token
     * at a time over the whole string; text with none of these tokens comes back unchanged. For
     * example, "[0]{pythono}[1]" becomes "[0]overlay[1]", and a plain number such as "17" stays as
     * it is, which lets the d section be parsed as an integer.
     */
    public String translateFilterTokens(String codes) {

        codes = codes.replace("{pythoncomplex}", "filter_complex");
        codes = codes.replace("{pythonmerge}", "alphamerge");
        codes = codes.replace("{pythono}", "overlay");
        codes = codes.replace("{pythonz}", "zoom");
        codes = codes.replace("{pythonf}", "fade");
        codes = codes.replace("{system}", "-filter_complex");
        codes = codes.replace("{systembeta}", "alphamerge");
        codes = codes.replace("{sarlog}", "setsar");
        codes = codes.replace("{alphaversion}", "zoompan");
        codes = codes.replace("{scancode}", "fade");
        codes = codes.replace("{syscon}", "concat");
        codes = codes.replace("{logdash}", "overlay");
        codes = codes.replace("{dashcode}", "-map");

        return codes;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
            return;
        }
        if (resultCode != RESULT_OK)
            return;

        if (requestCode == 101) {

            // The flag turns true only once ffmpeg has written audio.mp3 (see the thread below),
            // so an export never names a track that is missing or still being written.
            dataLoader.musicSelected = false;

            audioFile = new File(dataLoader.music.path);
            audioListFile = new File(StorageDirs.getTempDir(this), "audio.txt");
            audioFile = new File(StorageDirs.getAudioDir(this), "audio.mp3");
            // Both outputs are removed first because the list is written in append mode; without
            // this, lines from earlier picks would pile up in audio.txt.
            audioFile.delete();
            audioListFile.delete();

            int i = 0;
            while (true) {
                String line = String.format("file '%s'", dataLoader.music.path);
                // The temp directory is created inside the loop because StorageDirs.clearTemp may
                // have removed it, and the list file must be created before FileWriter appends to
                // it.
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
                    // Each pass opens, writes one line and closes, so the file holds exactly one
                    // line per pass.
                    BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(listFile, true));
                    bufferedWriter.append(line);
                    bufferedWriter.newLine();
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // A line is appended before this check, so the list always holds at least one
                // entry. Example: imageDuration 17 gives 17000; a track duration of 5000 stops at
                // i = 4, after five lines (25000 ≥ 17000). A duration of zero or less gives no
                // length to repeat, so the list then holds the track once.
                if (dataLoader.music.duration <= 0 || imageDuration * 1000.0f <= dataLoader.music.duration * i) {
                    break;
                }
                i++;
            }

            // ffmpeg runs on its own thread, so the screen stays responsive while it joins the track.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            // The concat demuxer with -safe 0 accepts the absolute paths written to the
                            // list, and -c copy joins the repeated track without re-encoding.
                            // Only a success selects the track.
                            if (FFmpegRunner.runToEnd(new String[]{"ffmpeg", "-f", "concat", "-safe", "0", "-i", audioListFile.getAbsolutePath(), "-c", "copy", "-preset", "ultrafast", "-ac", "2", audioFile.getAbsolutePath()}) == 0) {
                                // This flag is set on the worker thread and read by the export tap
                                // on the UI thread; an export started before ffmpeg finishes
                                // leaves out the new track.
                                dataLoader.musicSelected = true;
                            }
                            return;
                        } catch (IOException | InterruptedException e) {
                            e.printStackTrace();
                            Log.e("audio 2", "io", e);
                            return;
                        }
                    } catch (Throwable th) {
                        throw th;
                    }
                }
            }).start();
        }
        if (requestCode == 102) {
            // The picked image skips the selection flow: the temp directory is cleared and the
            // crop screen opens with request 100, so its result comes back to the crop branch
            // below.
            String imageUrl = data.getStringExtra("imgUrl");
            Uri imageUri = Uri.parse(imageUrl);
            if (imageUri != null) {
                StorageDirs.clearTemp(this);
                Intent intent = new Intent(this, StatusCropPic.class);
                intent.putExtra("mUrl", imageUri);
                startActivityForResult(intent, 100);
            } else {
                try {
                    this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(StatusGalleryLife.this, "can not retrieve selected image", Toast.LENGTH_LONG).show();
                        }
                    });
                } catch (Exception e) {
                }

            }
            return;
        }
        // Only the crop result (request 100) goes past this point.
        if (requestCode != 100) {
            return;
        }

        String cropUrl = data.getStringExtra("cropUrl");
        Uri cropUri = Uri.parse(cropUrl);
        if (null != cropUri) {
            String path = cropUri.getPath();
            File file = new File(path);
            // The media scan broadcast registers the cropped file so it appears in the device's
            // media listings.
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            intent.setData(Uri.fromFile(file));
            sendBroadcast(intent);

            // A remove followed by an add at the same index replaces the slot and keeps both lists
            // the same length; currentIndex must be inside both lists, which LoadConfigTask sizes
            // to imageCount.
            imagePaths.remove(currentIndex);
            imagePaths.add(currentIndex, path);
            selectedPaths.remove(currentIndex);
            selectedPaths.add(currentIndex, path);

            // currentIndex moves to the first slot still empty, and emptyIndex is filled only if
            // it was null. For example, with slots ["a", "", ""] after slot 0 is filled,
            // currentIndex becomes 1. If no slot is empty, currentIndex stays on the slot just
            // filled.
            boolean first = true;
            for (int i = 0; i < selectedPaths.size(); i++) {
                if (selectedPaths.get(i) == "") {
                    if (emptyIndex == null) {
                        emptyIndex = i;
                    }
                    if (first) {
                        currentIndex = i;
                        first = false;
                    }
                }
            }
            // The adapter is pointed at selectedPaths so the strip shows the updated slot.
            galleryAdapter.paths = selectedPaths;
            galleryAdapter.notifyDataSetChanged();
        }


        // Closes the dialog that PrepareCropTask opened, now that the crop flow has ended.
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.cancel();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_a_vidtheme);

        // MyLoaders.instance is shared across screens; clearing musicSelected keeps a track from
        // an earlier session out of this export.
        dataLoader = MyLoaders.instance;
        dataLoader.musicSelected = false;

        fromPreview = getIntent().hasExtra("extra_from_preview");

        try {

            // Ads are set up only when online. All errors in this block are swallowed, so the rest
            // of the screen is still built.
            if (MyLoaders.isOnline(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }
                });


                // An empty list of test device ids is applied to every ad request.
                ArrayList<String> testDevice = new ArrayList<>();
                RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(testDevice).build();
                MobileAds.setRequestConfiguration(requestConfiguration);


                adContainer = findViewById(R.id.ad_view_container);
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics outMetrics = new DisplayMetrics();
                display.getMetrics(outMetrics);
                float density = outMetrics.density;
                // Before layout the container width is 0, so the screen width is used instead.
                // Dividing by density gives dp for the adaptive size; for example, 1080 px at
                // density 2.75 gives 392 dp.
                float adWidthPixels = adContainer.getWidth();
                if (adWidthPixels == 0) {
                    adWidthPixels = outMetrics.widthPixels;
                }
                int adWidth = (int) (adWidthPixels / density);
                AdSize adSize =
                        AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
                loadBannerAd(adSize);
            } else {
                // When offline the ad container's height is set to 0 so it takes no space.
                adContainer = findViewById(R.id.ad_view_container);
                adContainer.getLayoutParams().height = 0;
            }

        } catch (Exception e) {
        }


        hintText = findViewById(R.id.statusGallery9);
        countText = findViewById(R.id.statusGallery18);
        expandIcon = findViewById(R.id.statusGallery17);
        topRecycler = findViewById(R.id.statusGalleryMain1);
        gridRecycler = findViewById(R.id.statusGalleryMain2);
        galleryGrid = findViewById(R.id.statusGallery19);
        slidingPanel = findViewById(R.id.statusGallery7);
        slidingPanel.setEnableDragViewTouchEvents(true);
        slidingPanel.setDragView(findViewById(R.id.statusGallery15));
        slidingPanel.setPanelSlideListener(this);
        overlayView = findViewById(R.id.statusGallery13);
        clearButton = findViewById(R.id.statusGallery16);
        backButton = findViewById(R.id.statusGallery3);
        topAdapter = new AlbumAdapter(this);
        selectedAdapter = new ImageListAdapter(this);
        thumbAdapter = new VideoMakerAdapter(this);

        // The album list is vertical, the selected grid has 3 columns, and the gallery grid has 4
        // columns and shows statusGallery20 when it is empty.
        topRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        RecyclerAnimatorInstaller.install(topRecycler);
        topRecycler.setAdapter(topAdapter);

        gridRecycler.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        RecyclerAnimatorInstaller.install(gridRecycler);
        gridRecycler.setAdapter(selectedAdapter);


        galleryGrid.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        galleryGrid.setItemAnimator(new DefaultItemAnimator());
        galleryGrid.setAdapter(thumbAdapter);
        galleryGrid.setEmptyView(findViewById(R.id.statusGallery20));

        // The count label starts from the loader's current selection, which may already hold items
        // from an earlier screen.
        countText.setText(String.valueOf(this.dataLoader.selectedImages.size()));

        // The selection grid listener starts the crop flow; the album and gallery listeners only
        // refresh views and the count.
        clearButton.setOnClickListener(new ClearClickListener());
        topAdapter.listener = new ItemRefreshListener();
        selectedAdapter.listener = new ItemSelectListener();
        thumbAdapter.itemClickListener = new CountRefreshListener();

        backButton.setOnClickListener(new BackClickListener());

        findViewById(R.id.statusGallery5).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Export needs every slot filled. The loop also records the first empty slot in
                // emptyIndex if none is set. With no slots at all, which is the case before
                // LoadConfigTask finishes, all stays true.
                boolean all = true;
                for (int i = 0; i < selectedPaths.size(); i++) {
                    if (selectedPaths.get(i) == "") {
                        if (emptyIndex == null) {
                            emptyIndex = i;
                        }
                        all = false;
                    }
                }

                if (all) {
                    // The waiting dialog is shown before any ad loads start; the native ad
                    // listener receives the dialog.
                    animationView.playAnimation();
                    downloadDialog.show();
                    // The interstitial and native ads load only when online; their callbacks are
                    // handled by the gallery listener classes.
                    if (NetworkUtils.isOnline(getApplicationContext())) {
                        MobileAds.initialize(StatusGalleryLife.this, new GalleryAdLoadListener(StatusGalleryLife.this));
                        AdRequest request = new AdRequest.Builder().build();
                        InterstitialAd.load(StatusGalleryLife.this, getResources().getString(R.string.ads_interstial), request, new GalleryInterstitialLoadCallback(StatusGalleryLife.this));
                        String nativeUnitId = getResources().getString(R.string.ads_native);
                        GalleryNativeAdListener nativeAdListener = new GalleryNativeAdListener(StatusGalleryLife.this, downloadDialog);
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        AdLoadFailureLogger adListener = new AdLoadFailureLogger(StatusGalleryLife.this);
                        AdLoader adLoader = new AdLoader.Builder(StatusGalleryLife.this, nativeUnitId)
                                .forNativeAd(nativeAdListener)
                                .withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build())
                                .withAdListener(adListener)
                                .build();
                        adLoader.loadAd(new AdRequest.Builder().build());
                    }


                    StorageDirs.ensureDir(StorageDirs.outputDir.getAbsolutePath());
                    // With the English locale, month abbreviations in the file name stay the same
                    // whatever the device language is.
                    outputPath = new File(StorageDirs.outputDir, "TikTikVideo_" + new SimpleDateFormat("yyyy_MMM_dd_HH_mm_ss", Locale.ENGLISH).format(new Date()) + ".mp4").getAbsolutePath();
                    ArrayList<String> args = new ArrayList<>();
                    args.add("ffmpeg");

                    try {

                        // For each config image, the arguments are its prefix strings, then that
                        // slot's image path, then its postfix strings.
                        JSONArray images = configJson.getJSONArray("images");

                        for (int i = 0; i < images.length(); i++) {
                            JSONObject image = images.getJSONObject(i);

                            JSONArray imagePrefix = image.getJSONArray("prefix");
                            if (imagePrefix.length() > 0) {
                                for (int p = 0; p < imagePrefix.length(); p++) {
                                    args.add(imagePrefix.getString(p));
                                }
                            }

                            args.add(imagePaths.get(i));


                            JSONArray imagePostfix = image.getJSONArray("postfix");
                            if (imagePostfix.length() > 0) {
                                for (int p = 0; p < imagePostfix.length(); p++) {
                                    args.add(imagePostfix.getString(p));
                                }
                            }


                        }

                        // Bundled inputs are named in the config and resolved against the loader's
                        // workDir.
                        JSONArray initialInputs = configJson.getJSONArray("initial_inputs");

                        for (int i = 0; i < initialInputs.length(); i++) {
                            JSONObject input = initialInputs.getJSONObject(i);

                            JSONArray imagePrefix = input.getJSONArray("prefix");
                            if (imagePrefix.length() > 0) {
                                for (int p = 0; p < imagePrefix.length(); p++) {
                                    args.add(imagePrefix.getString(p));
                                }
                            }

                            args.add(dataLoader.workDir + File.separator + input.getString("name"));

                            JSONArray imagePostfix = input.getJSONArray("postfix");
                            if (imagePostfix.length() > 0) {
                                for (int p = 0; p < imagePostfix.length(); p++) {
                                    args.add(imagePostfix.getString(p));
                                }
                            }


                        }


                        // The audio input comes after every image and bundled input, so the filter
                        // tokens in a–d must expect it in that position only when musicSelected
                        // is true.
                        if (dataLoader.musicSelected) {
                            args.add("-i");
                            args.add(audioFile.getAbsolutePath());
                        }

                        // Sections a and b are appended in order after token translation.
                        JSONArray a = configJson.getJSONArray("a");
                        if (a.length() > 0) {
                            for (int i = 0; i < a.length(); i++) {
                                args.add(translateFilterTokens(a.getString(i)));
                            }
                        }

                        JSONArray b = configJson.getJSONArray("b");
                        if (b.length() > 0) {
                            for (int i = 0; i < b.length(); i++) {
                                args.add(translateFilterTokens(b.getString(i)));
                            }
                        }

                        // When i reaches 3 it is set to 4 and the loop then adds 1, so c[4] is
                        // never added on its own: a c of 6 strings adds indices 0, 1, 2, 3 and 5.
                        // With music, every string first has the text of c[3] replaced by c[4], so
                        // element 3 becomes c[4]. Section c must then hold at least 5 strings, or
                        // getString throws into the catch.
                        JSONArray c = configJson.getJSONArray("c");
                        if (c.length() > 0) {
                            for (int i = 0; i < c.length(); i++) {
                                if (dataLoader.musicSelected) {
                                    args.add(translateFilterTokens(c.getString(i).replace(c.getString(3), c.getString(4))));
                                    if (i == 3) {
                                        i = 4;
                                    }
                                } else {
                                    args.add(translateFilterTokens(c.getString(i)));
                                    if (i == 3) {
                                        i = 4;
                                    }
                                }
                            }
                        }
                        // Section d needs at least two strings, because d[1] is parsed as the
                        // image duration; the value then applies to the next audio loop in
                        // onActivityResult.
                        JSONArray d = configJson.getJSONArray("d");
                        if (d.length() > 0) {
                            for (int i = 0; i < d.length(); i++) {
                                args.add(translateFilterTokens(d.getString(i)));
                                imageDuration = Integer.valueOf(translateFilterTokens(d.getString(1)));
                            }
                        }


                        // The global header flag comes right before the output path, and the
                        // output path is always the last argument.
                        args.add("-flags");
                        args.add("+global_header");
                        args.add(outputPath);


                        // The arguments are joined with ", " and split again on spaces, so an
                        // argument that contains spaces becomes several. "; " is first turned into
                        // ";", so a filter graph written as "[0]fade; [1]fade" stays one argument.
                        String[] command = TextUtils.join(", ", args.toArray(new String[0])).replace(", ", " ").replace("; ", ";").split(" ");
                        // VideoExportSubscriber receives the progress and the result of the ffmpeg
                        // run.
                        RxFFmpegInvoke.getInstance().runCommandRxJava(command).subscribe(new VideoExportSubscriber(StatusGalleryLife.this));
                    } catch (Throwable th) {
                        // No command could be built from the config: the waiting dialog closes and
                        // the failure is shown.
                        downloadDialog.cancel();
                        Toast.makeText(StatusGalleryLife.this, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
                    }


                } else {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(StatusGalleryLife.this, "Please select all image first!", Toast.LENGTH_LONG).show();
                            }
                        });
                    } catch (Exception e) {
                    }
                }
            }
        });

        // The bundled track is copied to workDir/temp.mp3 as the default audio. musicSelected stays
        // false, so the export leaves it out until a track from request 101 has been joined.
        try {
            // Any failure in this copy is swallowed, and dataLoader.music then keeps its earlier
            // value.
            StorageDirs.getWorkDir(this).mkdirs();


            audioFile = new File(StorageDirs.getWorkDir(this), "temp.mp3");
            if (audioFile.exists()) {
                StorageDirs.deleteFile(audioFile);
            }
            InputStream inputStream = getResources().openRawResource(R.raw.backmusic1);
            FileOutputStream fileOutputStream = new FileOutputStream(audioFile);
            byte[] buffer = new byte[1024];
            // The stream is copied in 1024-byte blocks until read reports no more bytes, which is
            // -1 at the end of the stream.
            while (true) {
                int count = inputStream.read(buffer);
                if (count <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, count);
            }
            inputStream.close();
            fileOutputStream.close();

            // The default track only has a path set here; its duration stays whatever AudioTrack
            // gives by default.
            AudioTrack track = new AudioTrack();
            track.path = audioFile.getAbsolutePath();
            dataLoader.musicSelected = false;
            dataLoader.music = track;


        } catch (Exception e) {
        }


        // The export dialog cannot be dismissed by the user. It starts at 0% and loops the Lottie
        // animation until the export code closes it.
        downloadDialog = new Dialog(StatusGalleryLife.this, R.style.Theme_AppCompat_Dialog_Alert);
        downloadDialog.setContentView(R.layout.dwnloader_views);
        downloadDialog.setCancelable(false);
        percentText = downloadDialog.findViewById(R.id.diaSaver5);
        percentText.setText("0%");
        animationView = downloadDialog.findViewById(R.id.webDwnAnimation);
        animationView.enableMergePathsForKitKatAndAbove(true);
        animationView.setAnimation(R.raw.anim_dwnloder);
        animationView.addLottieOnCompositionLoadedListener(new GalleryLottieListener(StatusGalleryLife.this));
        animationView.loop(true);

        // The config loads in the background while the rest of onCreate finishes; slots and the
        // hint text appear only when it is done.
        new LoadConfigTask().execute();

        // Built here so that PrepareCropTask and onActivityResult can use it; the user cannot
        // dismiss it, and it closes after the crop result.
        loadingDialog = new ProgressDialog(StatusGalleryLife.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        loadingDialog.setMessage("Please wait...loading");
        loadingDialog.setCancelable(false);
        loadingDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onBackPressed() {
        // An expanded panel is collapsed first, and only a second back press leaves the screen.
        if (this.slidingPanel.isPanelExpanded()) {
            this.slidingPanel.collapsePanel();
        } else {

            // When opened from preview, the shared static state is kept for the caller.
            if (fromPreview) {
                setResult(RESULT_OK);
                finish();
            } else {
                try {
                    // Clears the loader and all static slot state so the next visit starts with no
                    // images and slot 0.
                    dataLoader.pendingImages.clear();
                    dataLoader.reset();

                    thumbnailLabels.clear();
                    selectedPaths.clear();
                    imagePaths.clear();

                    thumbnailLabels = new ArrayList<>();
                    selectedPaths = new ArrayList<>();
                    imagePaths = new ArrayList<>();
                    currentIndex = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onBackPressed();
            }

        }
    }

    @Override
    public void onDestroy() {
        try {
            if (bannerAd != null)
                bannerAd.destroy();
            if (nativeAd != null)
                nativeAd.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (bannerAd != null)
            bannerAd.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            countText.setText(String.valueOf(this.dataLoader.selectedImages.size()));
            selectedAdapter.notifyDataSetChanged();
            thumbAdapter.notifyDataSetChanged();
        }
        if (bannerAd != null)
            bannerAd.resume();
    }

    /**
     * Takes the first selected image, clears the whole selection, reads the crop size for slot
     * currentIndex, and opens the crop screen with request 100.
     */
    public class PrepareCropTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... params) {

            // remove all selected items and open the first one for cropping

            ArrayList<VideoItem> selected = dataLoader.selectedImages;
            // With an empty selection, a blank VideoItem stands in so that path can still be read.
            VideoItem item = selected.size() > 0 ? selected.get(0) : new VideoItem();
            String path = item.path;
            runOnUiThread(new Runnable() {
                // doInBackground is not on the UI thread, so the selection the adapters show is
                // cleared, and the count label updated, through runOnUiThread.
                @Override
                public void run() {
                    for (int i = dataLoader.selectedImages.size() - 1; i >= 0; --i) {
                        dataLoader.removeSelectedImage(i);
                    }
                    countText.setText("0");
                    thumbAdapter.notifyDataSetChanged();
                    selectedAdapter.notifyDataSetChanged();
                }
            });
            selectedUri = Uri.parse(path);
            if (selectedUri != null) {


                try {
                    // The crop size comes from the config image at the current slot. A config that
                    // failed to load, or a missing entry or key, keeps the previous width and height.
                    JSONObject image = configJson.getJSONArray("images").getJSONObject(currentIndex);
                    dataLoader.imageWidth = Integer.valueOf(image.getString("w"));
                    dataLoader.imageHeight = Integer.valueOf(image.getString("h"));
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // emptyIndex is cleared so the next scan of empty slots records it again.
                emptyIndex = null;
                // The temp directory is emptied before cropping, as in the request 102 path.
                StorageDirs.clearTemp(StatusGalleryLife.this);

            }
            return null;


        }

        @Override
        public void onPostExecute(String result) {
            thumbAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
            Intent intent = new Intent(StatusGalleryLife.this, StatusCropPic.class);
            intent.putExtra("mUrl", selectedUri);
            startActivityForResult(intent, 100);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }


    }


    /**
     * The back button takes the same path as the system back key, including the panel collapse and
     * the state reset.
     */
    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    /**
     * Reads system_log.json from the loader's workDir into configJson, takes the image duration
     * from d[1], and adds one empty path per slot. The views are built later in onPostExecute on
     * the UI thread.
     */
    public class LoadConfigTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
            try {
                String json = FileUtils.readFile(dataLoader.workDir + "/system_log.json");

                configJson = new JSONObject(json);

            } catch (Throwable th) {

            }

            try {
                JSONArray d = configJson.getJSONArray("d");
                if (d.length() > 0) {
                    imageDuration = Integer.valueOf(translateFilterTokens(d.getString(1)));
                }
            } catch (Exception e) {

            }

            // imagePaths is static and this only appends, so its size matches imageCount only if
            // it was empty before, as onBackPressed leaves it.
            for (int i = 0; i < dataLoader.imageCount; i++) {
                imagePaths.add("");
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void aVoid) {

            for (int i = 0; i < imagePaths.size(); i++) {
                thumbnailLabels.add("");
            }

            thumbRecycler = findViewById(R.id.statusGallery10);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
            thumbRecycler.setLayoutManager(layoutManager);
            galleryAdapter = new ImagePathAdapter(StatusGalleryLife.this, thumbnailLabels);
            thumbRecycler.setAdapter(galleryAdapter);

            hintText.setText("This requires " + thumbnailLabels.size() + " images");


            for (int i = 0; i < imagePaths.size(); i++) {
                selectedPaths.add("");
            }

        }
    }

    /**
     * Items are removed from the end so the remaining indices stay valid while the loop runs.
     */
    public class ClearClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = dataLoader.selectedImages.size() - 1; i >= 0; --i) {
                dataLoader.removeSelectedImage(i);
            }
            countText.setText("0");
            thumbAdapter.notifyDataSetChanged();
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Picking an album only refreshes the selected grid.
     */
    public class ItemRefreshListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View v, Object item) {
            selectedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A tap in the selected grid starts the crop flow only when something is selected and the
     * screen was not opened from preview.
     */
    public class ItemSelectListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View v, Object item) {

            if (dataLoader.selectedImages.size() > 0 && !fromPreview) {
                new PrepareCropTask().execute("");
            }

        }
    }

    /**
     * A toggle in the gallery grid updates the count label and the selected grid.
     */
    public class CountRefreshListener implements ItemClickCallback<Object> {
        @Override
        public void onItemClick(View v, Object item) {
            countText.setText(String.valueOf(dataLoader.selectedImages.size()));
            selectedAdapter.notifyDataSetChanged();
        }
    }


}
