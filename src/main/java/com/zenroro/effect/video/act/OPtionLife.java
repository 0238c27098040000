/*
 * Runs a full-screen home screen whose buttons first check storage permissions and then open a
 * media chooser, pick a single photo from the gallery, or open other screens. Before the chooser
 * or photo pick runs, the code checks for theme6/thumb.png under themesPath. If that file is
 * missing, ThemeUnpackTask copies the zip assets from animtheme into themesPath, extracts
 * theme6.zip, and then resumes the action saved in pendingActionId. A picked photo goes through
 * UCrop to a square JPEG in the cache, and its path is passed to PhotoLIfe. When online, a native
 * ad is loaded into a placeholder, and back presses either open ExitAds or ask for confirmation.
 */
package com.zenroro.effect.video.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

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
import app.gallery.StarRatingBinder;
import app.gallery.StoreBinder;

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
import com.zenroro.effect.tiktik.act.Status1Life;
import com.zenroro.effect.tiktik.act.StatusAlbum;
import com.zenroro.effect.video.MyLoaders;
import com.nabinbhandari.android.permissions.Permissions;
import com.yalantis.ucrop.UCrop;

import base.BaseActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.ExitAds;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import permission.GrantCallback;

import storage.StorageDirs;

import util.AdVideoCallbacks;
import util.StartupPermissionCallback;
import utils.NetworkUtils;

/**
 * Acts as the click listener for homeThemeS, homeThemeM and img159; homeCreation gets its own
 * anonymous listener in onCreate.
 */
public class OPtionLife extends BaseActivity implements View.OnClickListener {
    /**
     * Passed to showDialog and matched in onCreateDialog; as a switch case label it must stay a
     * compile-time constant.
     */
    public static final int progressDialogId = 0;
    /**
     * Absolute themes directory from StorageDirs, set in onCreate; the thumb.png check, the asset
     * copy and unzip all build their paths under it.
     */
    public String themesPath;
    /**
     * Filled from the UCrop output in onActivityResult and sent to PhotoLIfe as the strIMagePath
     * extra.
     */
    public String croppedPath;
    public Animation shakeAnimation;
    public ImageView creationImage;
    /**
     * Held so the shown ad can be destroyed when a newer one replaces it or when the activity is
     * destroyed.
     */
    public NativeAd nativeAd;
    /**
     * Static, so a ThemeUnpackTask that outlives its activity (a turn of the screen recreates it)
     * dismisses the dialog that the new activity restored.
     */
    public static ProgressDialog progressDialog;
    /**
     * Both permissions are requested together through Permissions.check before every button action
     * and once at startup.
     */
    public String[] storagePermissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
    /**
     * Set in each grant callback; ThemeUnpackTask.onPostExecute reads it to resume the chooser or
     * photo pick after unpacking.
     */
    public int pendingActionId;

    /**
     * Clears MyLoaders.exitPrompted and starts a new selection on the shared MyLoaders instance
     * before opening ChoosePicVidLife; both the click path and ThemeUnpackTask go through here, so
     * the reset happens before each open.
     */
    public static void openPicVidChooser(OPtionLife act) {
        MyLoaders.exitPrompted = false;
        MyLoaders.instance.startNewSelection();
        act.startActivity(new Intent(act, ChoosePicVidLife.class));
    }

    /**
     * Extracts each entry under targetDirectory, with entry names resolved relative to it,
     * creating parent directories as needed; directory entries only create their directory. If a
     * directory cannot be made, it throws FileNotFoundException. Once the stream has been opened,
     * the archive is deleted after it closes, whether extraction succeeds or throws.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            int count;
            // One 8192-byte buffer is reused for all entries; each read fills at most that many
            // bytes.
            byte[] buffer = new byte[8192];
            while ((ze = zis.getNextEntry()) != null) {
                File file = new File(targetDirectory, ze.getName());
                File dir = ze.isDirectory() ? file : file.getParentFile();
                // isDirectory is tested first because mkdirs returns false for a directory that
                // already exists, which would otherwise reach the throw below.
                if (dir.isDirectory() || dir.mkdirs()) {
                    if (ze.isDirectory()) continue;
                    FileOutputStream fout = new FileOutputStream(file);
                    try {
                        // read returns -1 at the end of the current entry, not of the archive, so
                        // this loop copies exactly one entry's bytes.
                        while ((count = zis.read(buffer)) != -1) {
                            fout.write(buffer, 0, count);
                        }
                        // continue skips the throw below; the finally still closes fout first.
                        continue;
                    } finally {
                        fout.close();
                    }
                }
                throw new FileNotFoundException("Failed to ensure directory: " +
                        dir.getAbsolutePath());
            }
        } finally {
            zis.close();
            if (zipFile.isFile()) zipFile.delete();
        }
    }

    /**
     * Builds an AdLoader for the ads_native unit with video muted at start, then loads one ad. On
     * load, the callback inflates ad_unified_188, binds its assets through the app.gallery
     * binders, hides views whose asset is null, and swaps the result into fl_adplaceholder.
     */
    public final void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // An ad that arrives while the activity is finishing, destroyed or being recreated
                // is destroyed at once instead of being attached.
                if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                    nativeAd.destroy();
                    return;
                }
                // Destroy the previously shown ad before replacing it.
                if (OPtionLife.this.nativeAd != null) {
                    OPtionLife.this.nativeAd.destroy();
                }
                OPtionLife.this.nativeAd = nativeAd;
                FrameLayout frameLayout =
                        findViewById(R.id.fl_adplaceholder);
                NativeAdView adView = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.ad_unified_188, null);
                MediaView mediaView = adView.findViewById(R.id.ad_media);
                NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(adView, mediaView, R.id.ad_headline, R.id.ad_body,
                        R.id.ad_call_to_action);
                NativeAdIconsBinder.bindIconPriceRatingStore(adView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars,
                        R.id.ad_store);

                // Binding dynamic assets
                TextView headlineView = (TextView) AdvertiserBinder.bindAdvertiser(adView, R.id.ad_advertiser);
                // If bindMediaContent returns null, the body view is hidden instead of filled.
                if (MediaContentBinder.bindMediaContent(nativeAd,
                        MediaTextBinder.bindMediaText(nativeAd, headlineView, adView)) == null) {
                    adView.getBodyView().setVisibility(View.INVISIBLE);
                } else {
                    TextView bodyView = (TextView) BodyBinder.bindBody(adView, 0);
                    bodyView.setText(nativeAd.getBody());
                }
                if (nativeAd.getCallToAction() == null) {
                    adView.getCallToActionView().setVisibility(View.INVISIBLE);
                } else {
                    Button ctaView = (Button) CallToActionBinder.bindCallToAction(adView, 0);
                    ctaView.setText(nativeAd.getCallToAction());
                }
                if (nativeAd.getIcon() == null) {
                    // The icon uses GONE so its space collapses, while the other missing assets
                    // use INVISIBLE and keep their space.
                    adView.getIconView().setVisibility(View.GONE);
                } else {
                    IconBinder.bindIcon((ImageView) adView.getIconView(), nativeAd.getIcon().getDrawable(), adView, 0);
                }
                if (nativeAd.getPrice() == null) {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                } else {
                    TextView priceView = (TextView) PriceBinder.bindPrice(adView, 0);
                    priceView.setText(nativeAd.getPrice());
                }
                if (nativeAd.getStore() == null) {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                } else {
                    TextView storeView = (TextView) StoreBinder.bindStore(adView, 0);
                    storeView.setText(nativeAd.getStore());
                }
                if (nativeAd.getStarRating() == null) {
                    adView.getStarRatingView().setVisibility(View.INVISIBLE);
                } else {
                    StarRatingBinder.bindStarRating(nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
                }
                if (nativeAd.getAdvertiser() == null) {
                    adView.getAdvertiserView().setVisibility(View.INVISIBLE);
                } else {
                    AdvertiserTextBinder.bindAdvertiserText(nativeAd, (TextView) adView.getAdvertiserView(), adView, 0);
                }
                // The ad is attached only after every asset view has been bound on adView.
                adView.setNativeAd(nativeAd);
                VideoController vc = nativeAd.getMediaContent().getVideoController();

                // Lifecycle callbacks are registered only when the ad carries video.
                if (vc.hasVideoContent()) {
                    vc.setVideoLifecycleCallbacks(new AdVideoCallbacks(OPtionLife.this));
                }
                // Clearing first keeps at most one ad view in the placeholder when a later load
                // replaces the earlier one.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });
        VideoOptions videoSettings = new VideoOptions.Builder().setStartMuted(true).build();
        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoSettings).build());
        // A failed load leaves the placeholder as it was.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                String error =
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(),
                                loadAdError.getCode(),
                                loadAdError.getMessage());
            }
        };
        builder.withAdListener(adListener);
        AdLoader adLoader = builder.build();
        AdRequest adRequest = new AdRequest.Builder().build();
        adLoader.loadAd(adRequest);
    }

    /**
     * Handles two rounds. Request 1008 from the gallery pick launches UCrop on the picked Uri. The
     * UCrop result that follows reaches the else branch, where its output path becomes croppedPath
     * and opens PhotoLIfe, or starts an unpack first if theme6/thumb.png is missing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Set before the cancel check, so even a cancelled result marks MyLoaders.resultReceived.
        MyLoaders.resultReceived = true;
        // A cancelled result crops and opens nothing.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        if (requestCode == 1008 && resultCode == RESULT_OK) {//photo
            if (data != null) {
                // The crop is forced to a 1:1 aspect, at most 480x480, JPEG, and is always written
                // to CropImage.jpg in the cache directory.
                UCrop.of(data.getData(), Uri.fromFile(new File(getCacheDir(), "CropImage.jpg"))).withAspectRatio(1, 1).withMaxResultSize(480, 480).withOptions(new UCrop.Options() {{
                    setCompressionFormat(Bitmap.CompressFormat.JPEG);
                }}).start(OPtionLife.this);
            }
        } else if (data != null) {
            // Any request code other than 1008 that arrives with data is treated as a UCrop
            // result; a null output ends handling here.
            final Uri resultUri = UCrop.getOutput(data);
            if (resultUri != null) {
                Cursor cursor = getContentResolver().query(resultUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
                // With no cursor, the Uri's own path is used; with a cursor, the DATA column of
                // the first row is read instead.
                String picturePath = cursor == null ? resultUri.getPath() : null;
                if (picturePath == null && cursor != null) {
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    picturePath = cursor.getString(columnIndex);
                    cursor.close();
                }

                croppedPath = picturePath;

                // The extracted theme6/thumb.png serves as the marker that the themes are already
                // unpacked.
                String imagePath = themesPath + "/theme6/thumb.png";
                File fImagePath = new File(imagePath);
                if (fImagePath.isFile()) {
                    Intent intent = new Intent(this, PhotoLIfe.class);
                    intent.putExtra("strIMagePath", croppedPath);
                    startActivity(intent);
                } else {
                    // After the unpack, the next step is chosen by pendingActionId in
                    // onPostExecute.
                    new ThemeUnpackTask().execute(new String[]{""});
                }
            }
        }
    }

    /**
     * When online, back opens ExitAds with NEW_TASK and CLEAR_TOP and finishes this activity; when
     * offline, a dialog asks for confirmation. Any exception is swallowed, which leaves the
     * activity open.
     */
    @SuppressLint("InlinedApi")
    @Override
    public void onBackPressed() {
        try {
            if (NetworkUtils.isOnline(getApplicationContext())) {
                final Intent backIntent = new Intent(OPtionLife.this,
                        ExitAds.class);
                backIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(backIntent);
                finish();

                return;
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this,
                        android.R.style.Theme_DeviceDefault_Light_Dialog);
                builder.setMessage("Are you sure you want to exit this app?");
                // The positive button is labelled No and runs ExitCancelListener; the negative one
                // is labelled Yes and runs ExitConfirmListener.
                builder.setPositiveButton("No", new ExitCancelListener());
                builder.setNegativeButton("Yes", new ExitConfirmListener());
                builder.create().show();
            }

            return;
        } catch (Exception e) {
        }
    }

    /**
     * Each branch runs its action only inside a permission grant callback. homeThemeM and
     * homeThemeS share one callback, which saves the clicked id so ThemeUnpackTask can resume it.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        GrantCallback callback = new GrantCallback() {
            @Override
            public void onGranted() {
                pendingActionId = id;
                // chooserFlag is 1 for homeThemeM, which opens the media chooser, and 0 for
                // homeThemeS, which opens a single-image gallery pick.
                int chooserFlag = id == R.id.homeThemeM ? 1 : 0;
                String imagePath = themesPath + "/theme6/thumb.png";
                File f = new File(imagePath);
                if (f.isFile()) {
                    if (chooserFlag == 1) {
                        openPicVidChooser(OPtionLife.this);
                    } else {
                        final Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        // Request code 1008 is the one onActivityResult matches before starting
                        // UCrop.
                        startActivityForResult(imageIntent, 1008);
                    }
                } else {
                    // Themes are not unpacked yet; the task unpacks them and then repeats this
                    // action through pendingActionId.
                    new ThemeUnpackTask().execute(new String[]{""});
                }
            }
        };

        if (id == R.id.homeThemeM) {
            Permissions.check(this, storagePermissions, null, null, callback);
        } else if (id == R.id.homeThemeS) {
            Permissions.check(this, storagePermissions, null, null, callback);
        } else if (id == R.id.img159) {
            Permissions.check(this, storagePermissions, null, null, new GrantCallback() {
                @Override
                public void onGranted() {
                    pendingActionId = R.id.img159;
                    final Intent intent = new Intent(OPtionLife.this,
                            Status1Life.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    // Finishing removes this screen once Status1Life is started.
                    finish();
                }
            });
        }


    }

    /**
     * Sets up a title-less full-screen layout, resolves themesPath, asks for storage permissions
     * through StartupPermissionCallback, and wires the buttons. When online, it also initializes
     * Mobile Ads and loads the native ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The feature must be requested before setContentView, or the call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.option_vidmaker);
        // Every action builds paths from themesPath, so it is set before any listener is attached.
        themesPath = StorageDirs.getThemesDir(OPtionLife.this).getAbsolutePath();

        Permissions.check(this, storagePermissions, null, null, new StartupPermissionCallback(this));

        findViewById(R.id.homeThemeS).setOnClickListener(this);
        findViewById(R.id.homeThemeM).setOnClickListener(this);
        findViewById(R.id.img159).setOnClickListener(this);
        // An exception anywhere in this block is swallowed, so it may leave homeCreation without
        // its listener or animation while the rest of the screen still works.
        try {

            creationImage = findViewById(R.id.homeCreation);
            shakeAnimation = AnimationUtils.loadAnimation(OPtionLife.this,
                    R.anim.shake);

            if (NetworkUtils.isOnline(getApplicationContext())) {

                // The init callback does nothing, and loadNativeAd runs right away without waiting
                // for it.
                MobileAds.initialize(OPtionLife.this, new OnInitializationCompleteListener() {

                    @Override
                    public void onInitializationComplete(InitializationStatus status) {

                    }
                });

                loadNativeAd();

            }

            creationImage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Permissions.check(OPtionLife.this, storagePermissions, null, null, new GrantCallback() {
                        @Override
                        public void onGranted() {
                            // This id has no branch in ThemeUnpackTask.onPostExecute, so an unpack
                            // never resumes it.
                            pendingActionId = R.id.homeCreation;
                            startActivity(new Intent(OPtionLife.this, StatusAlbum.class));
                        }
                    });
                }

            });
            // The shake animation is started once per activity creation.
            creationImage.startAnimation(shakeAnimation);

        } catch (Exception e) {
        }

    }

    /**
     * Shown through showDialog with progressDialogId. The dialog cannot be cancelled by the user,
     * so it stays until ThemeUnpackTask dismisses it.
     */
    @Override
    @SuppressLint("InlinedApi")
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case progressDialogId:
                // Each creation replaces the static reference, so the dismiss in onPostExecute
                // targets the dialog made most recently.
                progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
                progressDialog.setMessage("Please wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                return progressDialog;
            default:
                // Any id other than progressDialogId yields no dialog.
                return null;
        }
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Delegates straight to the superclass with no change.
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public void onDestroy() {
        // Exceptions from destroy are swallowed so that super.onDestroy still runs.
        try {
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // MyLoaders.onAppResume runs before super.onResume on every resume.
        MyLoaders.onAppResume();
        super.onResume();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * onPreExecute shows the blocking progress dialog. doInBackground copies every asset in
     * animtheme whose name contains ".zip" into themesPath. onPostExecute dismisses the dialog
     * and resumes the action from pendingActionId.
     */
    public class ThemeUnpackTask extends AsyncTask {
        /**
         * Runs on the main thread after doInBackground, even when that caught an IOException, so
         * the saved action resumes whether or not the unpack worked.
         */
        @Override
        public void onPostExecute(Object o) {
            progressDialog.dismiss();
            int id = pendingActionId;
            // Any other saved id, such as img159 or homeCreation, leads to no action here beyond
            // closing the dialog.
            if (id == R.id.homeThemeM) {
                openPicVidChooser(OPtionLife.this);
            } else if (id == R.id.homeThemeS) {
                final Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(imageIntent, 1008);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            OPtionLife.this.showDialog(progressDialogId);
        }

        @Override
        public Object doInBackground(Object[] params) {
            try {
                File theme = new File(themesPath);
                if (!theme.exists()) {
                    // The result of mkdirs is not checked; a missing directory would show up later
                    // as an IOException when writing.
                    theme.mkdirs();
                }

                AssetManager assetManager = getApplicationContext().getAssets();
                String[] files = assetManager.list("animtheme");

                for (String filename : files) {
                    // Matches .zip anywhere in the name, so for example a.zip.bak would also be
                    // copied.
                    if (filename.indexOf(".zip") != -1) {
                        InputStream in;
                        FileOutputStream out = null;
                        in = assetManager.open("animtheme/" + filename);
                        byte[] buffer;
                        try {
                            // Each asset is read into a single buffer sized by available(), then
                            // written in one call.
                            buffer = new byte[in.available()];
                            in.read(buffer);
                        } finally {
                            in.close();
                        }
                        // Copies keep their asset names, so animtheme/theme6.zip lands at
                        // themesPath/theme6.zip, which is the path the unzip below expects.
                        out = new FileOutputStream(themesPath + "/" + filename);
                        try {
                            out.write(buffer);
                        } finally {
                            out.close();
                        }
                    }

                }

                // Only theme6.zip is extracted. Other copied archives stay in themesPath as zip
                // files.
                unzip(new File(themesPath + "/theme6.zip"), new File(themesPath + "/theme6"));


            } catch (IOException e) {
                // The error is only printed; onPostExecute still dismisses the dialog and resumes
                // the action.
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Sets MyLoaders.exitPrompted and cancels notification 1001, but keeps the activity open.
     */
    public class ExitCancelListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyLoaders.exitPrompted = true;

            ((NotificationManager) OPtionLife.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);

        }
    }

    /**
     * Does the same as ExitCancelListener, then finishes the activity.
     */
    public class ExitConfirmListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            MyLoaders.exitPrompted = true;

            ((NotificationManager) OPtionLife.this.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(1001);

            finish();
        }
    }
}
