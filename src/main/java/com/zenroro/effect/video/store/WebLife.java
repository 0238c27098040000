/*
 * Lists video effects described by a JSON file from a server, shows them in a grid, and lets the
 * user apply an effect that is already extracted or download one. ConfigLoadTask fills the static
 * EffectData lists in the background, and its onPostExecute builds a ThemeAdapter over them. A row
 * click either publishes the effect folder through MyLoaders and finishes, or starts a
 * DownloadTask. That task streams the zip into effectDir and reports a percentage in a dialog that
 * also shows a native ad, then extracts the zip into a folder named after it. The row position
 * indexes every EffectData list, and fileSize must be set by the click before a download starts.
 */
package com.zenroro.effect.video.store;

import data.EffectData;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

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

import app.maker.gallery.ImageListAdapter;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.zenroro.effect.video.MyLoaders;
import com.naver.android.helloyako.imagecrop.ScrollableGridView;

import utils.NetworkUtils;

import base.BaseActivity;

import common.AdVideoListener;
import common.AnimationLoadedListener;
import common.AdsInitListener;
import common.RemoteConfig;
import common.ServerSetting;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import storage.StorageDirs;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen shown while effects are listed and downloaded; onCreate must run before any task,
 * because the tasks use the views and dialog it builds.
 */
public class  WebLife extends BaseActivity {

    public ThemeAdapter adapter;
    /**
     * Frames directory in which each effect lives as a subfolder named after its Filter_Name; a
     * thumb.png inside that subfolder marks it as extracted.
     */
    public String effectDir;
    public ScrollableGridView gridView;

    public LottieAnimationView noInternetAnimation;
    public RelativeLayout webLayout;
    public Toolbar toolbar;
    public TextView statusText;
    public Dialog fetchDialog;
    public LottieAnimationView fetchAnimation;
    public TextView dialogProgressText;
    /**
     * Size string of the last clicked effect, set in onClick and read by DownloadTask as the
     * divisor of the progress percentage, so it must parse as a long.
     */
    public String fileSize;

    /**
     * The one native ad kept alive; it is destroyed when a newer one replaces it and in onDestroy.
     */
    public NativeAd nativeAd;

    /**
     * One grid cell per entry of the list it is given, which is EffectData.showImages; the other
     * EffectData lists are read at the same position, so all five must be as long as this one.
     */
    public class ThemeAdapter extends BaseAdapter {
        public ArrayList<String> items;

        public ThemeAdapter(ArrayList<String> items) {
            this.items = items;
        }

        public int getCount() {
            return this.items.size();
        }

        /**
         * Rows are not looked up through getItem or getItemId; the click listener reads the
         * position from the view tag instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                // Once there is at least one entry, the empty-state layout is hidden and its
                // animation stops looping.
                if (items.size() > 0) {
                    for (int i = 0; i < items.size(); i++) {
                        noInternetAnimation.loop(false);
                        webLayout.setVisibility(View.GONE);
                    }
                }
                convertView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_vidmaker8, null);
                ImageView imageView = convertView.findViewById(R.id.itemImg7);
                imageView.setClipToOutline(true);
                TextView textView = convertView.findViewById(R.id.itemTxt8);
                textView.setTextColor(getResources().getColor(R.color.wht_color));

                // Label by state: a thumb.png in the effect folder gives Apply, an Is_Free of Free
                // in any letter case gives Download, and anything else gives Get Now. For example,
                // Filter_Name Hearts with effectDir/Hearts/thumb.png present gives Apply.
                if (new File(effectDir + "/" + EffectData.filterNames.get(position) + "/thumb.png").isFile()) {
                    textView.setBackgroundColor(Color.parseColor("#212121"));
                    textView.setText("Apply");
                } else if (EffectData.isFree.get(position).equalsIgnoreCase("Free")) {
                    textView.setBackgroundColor(Color.parseColor("#ff2851"));
                    textView.setText("Download");
                } else {
                    textView.setBackgroundColor(Color.parseColor("#ff2851"));
                    textView.setText("Get Now");
                }
                // The preview comes from the Show_Image address, loaded by Glide.
                Glide.with(WebLife.this).load(EffectData.showImages.get(position)).into(imageView);
                ((TextView) convertView.findViewById(R.id.itemTxt9)).setText(EffectData.filterNames.get(position));

                // The position is stored as the tag so the shared listener can tell which row was
                // clicked.
                convertView.setTag(Integer.valueOf(position));
                convertView.setOnClickListener(new ItemClickListener());
            } catch (Exception e) {
            }
            return convertView;
        }

        class ItemClickListener implements View.OnClickListener {
            ItemClickListener() {
            }

            /**
             * Same order of checks as the labels in getView, plus one more: when Is_Free is not
             * Free, its value is used as a package name, and the download goes ahead only if that
             * package is installed, else a toast says the effect is locked.
             */
            public void onClick(View v) {
                // The tag is the boxed row position, and Integer.hashCode() returns the int value
                // itself, so this is the clicked position.
                final int position = v.getTag().hashCode();
                // Set before any task starts, because DownloadTask divides by this size while
                // publishing progress.
                fileSize = EffectData.sizes.get(position);
                if (new File(effectDir + "/" + EffectData.filterNames.get(position) + "/thumb.png").isFile()) {
                    try {
                        // The path ends with a slash; it is published together with the selected
                        // flag through the static MyLoaders fields before this screen closes.
                        MyLoaders.effectPath = new File(effectDir + "/" + EffectData.filterNames.get(position)).getAbsolutePath() + "/";
                        MyLoaders.effectSelected = true;
                        finish();
                    } catch (Exception e) {
                    }
                } else if (EffectData.isFree.get(position).equalsIgnoreCase("Free")) {
                    // The Filter_Zip address is the task's only argument.
                    new DownloadTask().execute(new String[]{EffectData.filterZips.get(position)});
                } else if (isAdAppInstalled(EffectData.isFree.get(position))) {
                    new DownloadTask().execute(new String[]{EffectData.filterZips.get(position)});
                } else {
                    Toast.makeText(WebLife.this, "This effect is locked", Toast.LENGTH_SHORT).show();
                }
            }
        }

        /**
         * getPackageInfo throws NameNotFoundException when no such package is installed, which
         * becomes false here.
         */
        private boolean isAdAppInstalled(String packageName) {
            PackageManager pm = getPackageManager();
            try {
                pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (PackageManager.NameNotFoundException exception) {
                return false;
            }
        }
    }

    /**
     * Downloads one effect zip, then extracts it on the UI thread; doInBackground hands
     * onPostExecute the zip path, or null on failure.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        public URL url;

        public DownloadTask() {
        }

        public  String doInBackground(String... urls) {
            try {
                // connect() is called on one connection, and openStream then supplies the stream
                // read below.
                this.url = new URL(urls[0]);
                this.url.openConnection().connect();
                InputStream input = new BufferedInputStream(this.url.openStream(), 8192);
                // Stored in the static NetworkUtils field, which onPostExecute reads to rebuild
                // the zip and folder paths.
                NetworkUtils.baseDir = effectDir;
                // The file name is the last segment of the address path: for a path ending in
                // /effects/Hearts.zip, the zip becomes effectDir/Hearts.zip; any old zip of that
                // name is removed first.
                File zipFile = new File( NetworkUtils.baseDir + "/" + getFileName(this.url));
                if(zipFile.isFile()){
                    zipFile.delete();
                }
                // The effect folder is the zip name without .zip, for example Hearts for
                // Hearts.zip.
                File effectFolder = new File(NetworkUtils.baseDir + "/" + getFileName(this.url).replace(".zip", ""));
                if(effectFolder.isDirectory()){
                    effectFolder.delete();
                }
                OutputStream output = new FileOutputStream(zipFile);
                // Copied in chunks of up to 1024 bytes.
                byte[] data = new byte[1024];
                int count;
                long total = 0;
                while (true) {
                    try {
                        // A read failure closes the output and is rethrown into the outer catch,
                        // so the method returns null.
                        count = input.read(data);
                    } catch (IOException e) {
                        e.printStackTrace();
                        output.close();
                        throw e;
                    }
                    if (count == -1) {
                        break;
                    }
                    total += count;
                    try {
                        // Percent is 100 times the bytes so far, divided by the listed size in
                        // long arithmetic, then truncated. For example, 1024000 of 2048000 gives
                        // 50. A size of zero or one that does not parse throws, ending in the
                        // outer catch and a null result.
                        publishProgress(new String[]{"" + ((int) ((100 * total) / Long.parseLong(fileSize)))});
                        output.write(data, 0, count);
                    } catch (IOException e) {
                        e.printStackTrace();
                        output.close();
                        throw e;
                    }
                }
                // Errors while closing are only logged, and the path is still returned.
                try {
                    output.flush();
                    output.close();
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return zipFile.getAbsolutePath();
            } catch (Exception e) {
            }
            // null tells onPostExecute that the download failed.
            return null;
        }

        /**
         * Runs on the UI thread before doInBackground. The ad SDK is started and the native ad
         * requested only when online, but the progress dialog is shown either way.
         */
        public void onPreExecute() {
            super.onPreExecute();
            fetchAnimation.playAnimation();
            try {
                if (NetworkUtils.isOnline(getApplicationContext())) {
                    MobileAds.initialize(WebLife.this, new AdsInitListener(WebLife.this));
                    loadNativeAd(fetchDialog);
                }
            } catch (Exception e) {
            }
            fetchDialog.show();
        }

        public void onProgressUpdate(String... progress) {
            try {
                progress[0].equals("apply..99");

            } catch (Exception e) {
            }
            // Shows, for example, Downloading Effect : 50% in the dialog.
            dialogProgressText.setText("Downloading Effect : " + progress[0] + "%");
        }

        /**
         * Runs on the UI thread after the download. It refreshes the grid, extracts the zip and
         * then closes the dialog. After a failed download it closes the dialog and says so instead.
         */
        public void onPostExecute(String zipPath) {
            // The grid is redrawn before the result is checked, after success and failure alike.
            adapter.notifyDataSetChanged();
            gridView.invalidateViews();
            if (zipPath == null) {
                fetchDialog.dismiss();
                Toast.makeText(WebLife.this, "Download failed. Please Try Again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                // Paths come from the shared base directory and the address kept in the url field,
                // so they match the file doInBackground wrote. Extraction errors, including a
                // refused entry, are only logged, and the dialog still closes.
                unzip(new File(NetworkUtils.baseDir + "/" + getFileName(url)), new File(NetworkUtils.baseDir + "/" + getFileName(url).replace(".zip", "")));
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog is not cancelable, so this and the failure branch above are the only
            // places it is closed.
            if (fetchDialog.isShowing()) {
                fetchDialog.dismiss();
            }
        }
    }

    /**
     * Returns the text after the last slash of the address path, so /a/b/Hearts.zip gives
     * Hearts.zip; query strings are not part of the path.
     */
    public static String getFileName(URL url) {
        String fileName = url.getPath();
        return fileName.substring(fileName.lastIndexOf('/') + 1);
    }

    /**
     * Streams every entry of the zip into targetDirectory, creating folders as needed, and deletes
     * the zip afterwards whether extraction succeeded or threw.
     */
    public static void unzip(File zipFile, File targetDirectory) throws IOException {
        ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            byte[] buffer = new byte[8192];
            // The trailing separator makes the prefix check exact: a target of /x/Hearts does not
            // admit /x/Hearts2/a.png.
            String targetPath = targetDirectory.getCanonicalPath() + File.separator;
            while (true) {
                ZipEntry ze = zis.getNextEntry();
                if (ze == null) {
                    break;
                }
                File file = new File(targetDirectory, ze.getName());
                // Refuse entries that would be written outside the target directory
                if (!file.getCanonicalPath().startsWith(targetPath)) {
                    throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
                }
                // A folder entry is created itself; a file entry gets its parent created. If the
                // folder is still missing after mkdirs, extraction stops with an exception.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
                }
                if (ze.isDirectory()) {
                    continue;
                }
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    while (true) {
                        // The stream reports -1 at the end of the current entry, not of the whole
                        // zip.
                        int count = zis.read(buffer);
                        if (count == -1) {
                            break;
                        }
                        fout.write(buffer, 0, count);
                    }
                } finally {
                    fout.close();
                }
            }
        } finally {
            zis.close();
            // Runs in the finally block, so even a partly extracted zip is removed.
            if(zipFile.isFile()){
                zipFile.delete();
            }
        }
    }

    /**
     * Downloads the effect list, parses it and rebuilds the five EffectData lists in step; the
     * other fields and the result are not used elsewhere in this class.
     */
    public class ConfigLoadTask extends AsyncTask<String, String, String> {
        public JSONArray applications = null;

        public ConfigLoadTask() {
        }

        public String doInBackground(String... params) {
            try {
                // The base address (the server setting, else the hidden one) is joined with the
                // fixed path of the effect list.
                String newUrl =  ServerSetting.base(WebLife.this, ImageListAdapter.decrypt("bCuR51hn/t7ZmqLUDiPDQBJ8aja6Gl+EJ/2HFj8EgIaL0rkzC4liYg==")) + "LovePhotoEffects/love.json";
                StringBuilder buffer = new StringBuilder();
                HttpURLConnection connection = null;
                // Read failures are only logged, so the buffer may hold only part of the text, or
                // none of it.
                try {
                    connection = (HttpURLConnection) new URL(newUrl).openConnection();
                    InputStream is = new BufferedInputStream(connection.getInputStream());
                    BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                    while (true) {
                        String line = rd.readLine();
                        if (line == null) {
                            break;
                        }
                        // Lines are joined without separators, which leaves the JSON meaning
                        // unchanged.
                        buffer.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                RemoteConfig.jsonText = buffer.toString();
                try {
                    // When parsing fails, RemoteConfig.jsonObject is not reassigned and keeps its
                    // value from any earlier load, or stays null.
                    RemoteConfig.jsonObject = new JSONObject(RemoteConfig.jsonText);
                } catch (JSONException e) {
                }
                JSONObject config = RemoteConfig.jsonObject;
                // The lists are replaced before parsing, so with no config they stay empty and the
                // grid shows no rows.
                EffectData.isFree = new ArrayList<>();
                EffectData.showImages = new ArrayList<>();
                EffectData.filterNames = new ArrayList<>();
                EffectData.filterZips = new ArrayList<>();
                EffectData.sizes = new ArrayList<>();

                if (config != null) {
                    // Expects an Applications array of objects, each holding the string keys
                    // Is_Free, Show_Image, Filter_Name, Size and Filter_Zip. A missing key throws
                    // a JSONException, which ends the loop at that entry.
                    applications = config.getJSONArray("Applications");

                    for (int i = 0; i < applications.length(); i++) {
                        JSONObject entry = applications.getJSONObject(i);
                        EffectData.isFree.add(entry.getString("Is_Free"));
                        EffectData.showImages.add(entry.getString("Show_Image"));
                        EffectData.filterNames.add(entry.getString("Filter_Name"));
                        EffectData.sizes.add(entry.getString("Size"));
                        EffectData.filterZips.add(entry.getString("Filter_Zip"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        public void onPreExecute() {
        }

        /**
         * Runs on the UI thread; it attaches a new adapter over the freshly filled image list.
         */
        public void onPostExecute(String result) {
            try {
                try {
                    gridView = findViewById(R.id.webThemes);
                    adapter = new ThemeAdapter(EffectData.showImages);
                    gridView.setAdapter(adapter);
                    gridView.invalidate();
                } catch (Exception e) {
                }
                if (NetworkUtils.isOnline(getApplicationContext())) {
                    // When online, the main-thread StrictMode policy is set to permit all
                    // operations.
                    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Order: toolbar title, storage folders, the list load when online, the empty-state views,
     * then the download dialog. The dialog is ready before any download can start, because
     * downloads come only from grid clicks, and the grid is filled in ConfigLoadTask's
     * onPostExecute, which runs after onCreate returns.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_vidmaker);

        this.toolbar = findViewById(R.id.appTxtToolbar);
        setSupportActionBar(this.toolbar);
        if (savedInstanceState == null) {
            String title = getResources().getString(R.string.vid_themes_msg);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        } else {
            // The title is restored from the same empty-string key that onSaveInstanceState
            // writes.
            String title = (String) savedInstanceState.getCharSequence("");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }
        File internalDir = new File(StorageDirs.getInternalDir(this).getAbsolutePath());
        if (!internalDir.exists()) {
            // mkdir creates only the last folder level.
            internalDir.mkdir();
        }

        effectDir = StorageDirs.getFramesDir(this).getAbsolutePath();
        File framesDir = new File(effectDir);
        if (!framesDir.exists()) {
            framesDir.mkdir();
        }
        try {
            if (NetworkUtils.isOnline(getApplicationContext())) {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                new ConfigLoadTask().execute(new String[0]);
            } else {
                // Offline, no list is requested; the user only gets a toast.
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(WebLife.this, "Application has no internet access", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } catch (Exception e) {
        }

        webLayout = findViewById(R.id.webRalative);
        noInternetAnimation = findViewById(R.id.webDwnAnimation);
        statusText = findViewById(R.id.webData);
        // The no-internet animation loops until getView stops it once rows exist.
        noInternetAnimation.enableMergePathsForKitKatAndAbove(true);
        noInternetAnimation.setAnimation(R.raw.anim_no_internet);
        noInternetAnimation.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            public void onCompositionLoaded(LottieComposition composition) {
                noInternetAnimation.setRenderMode(RenderMode.SOFTWARE);
            }
        });
        noInternetAnimation.loop(true);
        noInternetAnimation.playAnimation();
        try {
            if (NetworkUtils.isOnline(getApplicationContext())) {
                // The status text is visible only when offline.
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
        }
        this.fetchDialog = new Dialog(WebLife.this, R.style.Theme_AppCompat_Dialog_Alert);
        this.fetchDialog.setContentView(R.layout.fetch_server_views);
        // Not cancelable, so the user cannot close it with back during a download.
        this.fetchDialog.setCancelable(false);
        this.fetchAnimation = this.fetchDialog.findViewById(R.id.webDwnAnimation);
        this.fetchAnimation.enableMergePathsForKitKatAndAbove(true);
        this.fetchAnimation.setAnimation(R.raw.anim_fetch_server);
        this.fetchAnimation.addLottieOnCompositionLoadedListener(new AnimationLoadedListener(this));
        this.fetchAnimation.loop(true);
        // This text view shows the download percentage.
        this.dialogProgressText = this.fetchDialog.findViewById(R.id.diaSaver6);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (nativeAd != null) {
                // Releases the ad kept in the field.
                nativeAd.destroy();
            }
        } catch (Exception e) {
        }
    }
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button is consumed without any action.
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Returning to this screen rebuilds the adapter, so labels reflect effects extracted in the
     * meantime; it is skipped before the first list load.
     */
    public void onRestart() {
        super.onRestart();
        if (gridView != null) {
            if (EffectData.showImages.size() != 0) {
                try {
                    gridView = findViewById(R.id.webThemes);
                    adapter = new ThemeAdapter(EffectData.showImages);
                    gridView.setAdapter(adapter);
                    gridView.invalidate();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Requests one native ad with the ad unit from resources and muted video, and puts it into the
     * dialog's placeholder when it arrives.
     */
    public final void loadNativeAd(final Dialog fetchDialog) {

        AdLoader.Builder builder = new AdLoader.Builder(this, getResources().getString(R.string.ads_native));

        builder.forNativeAd(
                new NativeAd.OnNativeAdLoadedListener() {
                    @Override
                    public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                        // If this call succeeded, show the ad.
                        if (isDestroyed() || isFinishing() || isChangingConfigurations()) {
                            unifiedNativeAd.destroy();
                            return;
                        }
                        // The previous ad is destroyed before the field is replaced, so only one
                        // ad stays alive.
                        if (nativeAd != null) {
                            nativeAd.destroy();
                        }
                        nativeAd = unifiedNativeAd;
                        FrameLayout frameLayout =
                                fetchDialog.findViewById(R.id.fl_adplaceholder);
                        NativeAdView adView =
                                (NativeAdView) getLayoutInflater()
                                        .inflate(R.layout.ad_unified_275, null);
                        populateUnifiedNativeAdView(unifiedNativeAd, adView);
                        // The placeholder is cleared first, so a second ad replaces the first
                        // instead of stacking.
                        frameLayout.removeAllViews();
                        frameLayout.addView(adView);
                    }
                });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();

        builder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(videoOptions).build());

        builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        String.format(
                                "domain: %s, code: %d, message: %s",
                                loadAdError.getDomain(), loadAdError.getCode(), loadAdError.getMessage());
                    }
                });
        AdLoader adLoader = builder.build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds the ad's assets into the view. Each optional asset is hidden when the ad lacks it:
     * most are made invisible and keep their space, while a missing icon is removed from the
     * layout.
     */
    private void populateUnifiedNativeAdView(NativeAd nativeAd, NativeAdView adView) {


        MediaView mediaView = adView.findViewById(R.id.ad_media);

        NativeAdTextViewsBinder.bindMediaHeadlineBodyCta(adView, mediaView, R.id.ad_headline, R.id.ad_body, R.id.ad_call_to_action);
        // Set other ad assets.
        NativeAdIconsBinder.bindIconPriceRatingStore(adView, R.id.ad_app_icon, R.id.ad_price, R.id.ad_stars, R.id.ad_store);
        TextView advertiserView = (TextView) AdvertiserBinder.bindAdvertiser(adView, R.id.ad_advertiser);

        // The body is hidden when the chained media binders return null; otherwise its text is
        // set.
        if (MediaContentBinder.bindMediaContent(nativeAd, MediaTextBinder.bindMediaText(nativeAd, advertiserView, adView)) == null) {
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
            StarRatingBinder.bindStarRating(
                    nativeAd, (RatingBar) adView.getStarRatingView(), adView, 0);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            AdvertiserTextBinder.bindAdvertiserText(nativeAd, (TextView) adView.getAdvertiserView(), adView, 0);
        }

        // Called once all asset views are in place, registering this view for the ad.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getMediaContent().getVideoController();

        // Video lifecycle callbacks are set only when the media holds video.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new AdVideoListener(this));
        }
    }


    /**
     * Saves the current toolbar title under the empty-string key, or the app name when there is no
     * action bar, for onCreate to restore.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        String title;
        if (getSupportActionBar() != null) {
            title = (String) getSupportActionBar().getTitle();
        } else {
            title = getString(R.string.app_name);
        }
        savedInstanceState.putCharSequence("", title);
        super.onSaveInstanceState(savedInstanceState);
    }

}
