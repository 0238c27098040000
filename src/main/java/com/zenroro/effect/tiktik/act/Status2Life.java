/*
 * Shows a two-column grid of video themes read from a JSON feed whose address is
 * `Status1Life.selectedJsonUrl`, with a banner ad underneath. `onCreate` starts a looping Lottie
 * animation that stays visible until the grid is set up, and creates the save and theme folders.
 * When the device is online, it also starts `JsonLoadTask` and loads the ad. `JsonLoadTask`
 * fetches the feed on a background thread and keeps the raw and parsed feed in `FeedCache`. It
 * shuffles the "Applications" array and turns its first ten entries at most into `VideoItem`s in
 * `themes`; `onPostExecute` then shows the error text or calls `setupRecycler`. Tapping a
 * thumbnail copies that item's fields into the shared `MyLoaders` instance before `StatusShown`
 * opens. Scrolling near the end appends a null progress row and posts `MoreItemsLoader`.
 */
package com.zenroro.effect.tiktik.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import common.LoadMoreListener;
import app.gallery.NoInternetToast;
import app.gallery.SpacingItemDecoration;
import app.gallery.VideoItem;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieOnCompositionLoadedListener;
import com.airbnb.lottie.RenderMode;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.zenroro.effect.video.MyLoaders;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import feed.FeedCache;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;
import utils.NetworkUtils;

public class Status2Life extends Activity {
    public RecyclerView themeRecycler;
    public ImageView backButton;
    /**
     * Number of feed entries `JsonLoadTask` turns into items. It starts at 6 and becomes the
     * smaller of 10 and the feed length once a feed parses.
     */
    public int visibleCount = 6;
    /**
     * Backing list of `ThemeAdapter`. A null entry marks the progress row (view type 1), and any
     * other entry is a thumbnail (view type 0).
     */
    public List<VideoItem> themes = new ArrayList<>();
    public ThemeAdapter themeAdapter;
    public FrameLayout adContainer;
    public AdManagerAdView adView;
    public MyLoaders loaders;
    public Boolean moreToLoad = Boolean.TRUE;
    /**
     * Stays null until a feed parses and has an "Applications" array; `onPostExecute` treats null
     * as the failure case. Once set, it holds the shuffled array.
     */
    public JSONArray applications = null;
    /**
     * These views are static, so the composition listener below reaches them through the class
     * name rather than through the instance.
     */
    public static LottieAnimationView loadingAnimation;
    public static TextView errorText;
    public static String savePath;
    /**
     * Screen width in pixels, read once in `onCreate`; `onBindViewHolder` sizes each thumbnail
     * from it.
     */
    public int screenWidth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sta_b_vidtheme);
        this.loaders = MyLoaders.instance;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.webRalative);
        loadingAnimation = (LottieAnimationView) findViewById(R.id.webDwnAnimation);
        errorText = (TextView) findViewById(R.id.webData);
        // The no-internet animation loops as the loading indicator until `setupRecycler` hides it.
        // Once its composition loads, it switches to software rendering.
        loadingAnimation.enableMergePathsForKitKatAndAbove(true);
        loadingAnimation.setAnimation(R.raw.anim_no_internet);
        loadingAnimation.addLottieOnCompositionLoadedListener(new LottieOnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                Status2Life.loadingAnimation.setRenderMode(RenderMode.SOFTWARE);
            }
        });
        loadingAnimation.loop(true);
        loadingAnimation.playAnimation();
        try {
            // The error text is shown only when offline; an exception here leaves the layout's own
            // visibility in place.
            if (NetworkUtils.isOnline(getApplicationContext())) {
                errorText.setVisibility(View.GONE);
            } else {
                errorText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ignored) {
        }
        this.backButton = (ImageView) findViewById(R.id.statusLoader3);
        ((TextView) findViewById(R.id.statusLoader4)).setText("" + Status1Life.selectedType);
        // The save folder is created before the theme folder; `mkdirs` also creates any missing
        // parents.
        File parentFile = new File(StorageDirs.getSaveDir(this).getAbsolutePath());
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        savePath = StorageDirs.getThemeDir(this).getAbsolutePath();
        File file = new File(savePath);
        if (!file.exists()) {
            file.mkdirs();
        }
        try {
            if (MyLoaders.isOnline(getApplicationContext())) {
                // The thread policy is replaced by one that permits everything before the feed
                // task starts.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                // The task reads the feed off the main thread and reports back through
                // `onPostExecute` on the UI thread.
                new JsonLoadTask(Status1Life.selectedJsonUrl).execute();
            } else {
                // When offline, only the toast runnable runs: no feed is requested, so the
                // animation keeps playing and no grid appears.
                runOnUiThread(new NoInternetToast(this));
            }
        } catch (Exception ignored) {
        }
        try {
            if (MyLoaders.isOnline(getApplicationContext())) {
                // The initialization callback does nothing, and the banner below is requested
                // without waiting for it.
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {}
                });
                MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                WindowManager windowManager = getWindowManager();
                DisplayMetrics adMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(adMetrics);
                float density = adMetrics.density;
                // The container has no width before layout, so fall back to the screen width
                float adWidthPixels = (float) adContainer.getWidth();
                if (adWidthPixels == 0.0f) {
                    adWidthPixels = (float) adMetrics.widthPixels;
                }
                // The width is turned from pixels into dp for the adaptive size. For example, 1080
                // px at density 2.625 gives 411.43, truncated to 411 dp.
                loadBanner(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density)));
            } else {
                this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
                // When offline, the ad container's height is set to zero so it takes no room under
                // the grid.
                this.adContainer.getLayoutParams().height = 0;
            }
            // The back button listener is registered inside the same try block as the ad setup, so
            // an exception there leaves the button without a listener.
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Status2Life.this.onBackPressed();
                }
            });
        } catch (Exception ignored) {
        }
    }

    /**
     * Each call builds a new ad view and replaces whatever the container holds. `adContainer` must
     * be assigned before this runs, as it is just above the call.
     */
    public final void loadBanner(AdSize adSize) {
        this.adView = new AdManagerAdView(this);
        this.adView.setAdUnitId(getResources().getString(R.string.ads_banner));
        this.adView.setBackgroundColor(getResources().getColor(android.R.color.holo_blue_light));
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.adView);
        this.adView.setAdSizes(adSize);
        this.adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * An inner class, so it writes straight into the activity's `applications`, `visibleCount` and
     * `themes`. It reads its address from `url` and ignores the arguments passed to `execute`.
     */
    public class JsonLoadTask extends AsyncTask<String, Void, String> {
        public String url;

        public JsonLoadTask(String url) {
            this.url = url;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... strings) {
            try {
                HttpURLConnection urlConnection = null;
                StringBuilder result = new StringBuilder();
                try {
                    urlConnection = (HttpURLConnection) new URL(this.url).openConnection();
                    // Lines are joined without separators, which the JSON parser does not need.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(new BufferedInputStream(urlConnection.getInputStream())));
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        result.append(line);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed load leaves applications null, so onPostExecute shows the
                    // no-internet block instead of a list.
                    return null;
                } finally {
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
                // The raw text and the parsed object go into static `FeedCache` fields,
                // overwriting the previous feed.
                FeedCache.response = result.toString();
                try {
                    FeedCache.json = new JSONObject(FeedCache.response);
                } catch (JSONException e) {
                    // An earlier category's list must not stand in for this one.
                    FeedCache.json = null;
                }
                JSONObject json = FeedCache.json;
                if (json != null) {
                    // A missing "Applications" key throws `JSONException`, which the outer catch
                    // logs; `applications` then stays as it was, null on a first load.
                    applications = json.getJSONArray("Applications");
                    // Shuffle the themes in place
                    Random random = new Random();
                    // Fisher–Yates pass from the last index down: each slot swaps with a random
                    // index from 0 to itself. For example, with 3 entries, index 2 swaps with 0, 1
                    // or 2, then index 1 swaps with 0 or 1.
                    for (int index = applications.length() - 1; index >= 0; index--) {
                        int swapIndex = random.nextInt(index + 1);
                        Object value = applications.get(swapIndex);
                        applications.put(swapIndex, applications.get(index));
                        applications.put(index, value);
                    }
                    // First page size is the smaller of 10 and the feed length: 25 entries give
                    // 10, 4 give 4.
                    if (applications.length() >= 10) {
                        visibleCount = 10;
                    } else {
                        visibleCount = applications.length();
                    }
                    for (int position = 0; position < visibleCount; position++) {
                        // Every key read below must exist. A missing key throws, which stops the
                        // loop, so the items already added stay and the grid still appears because
                        // `applications` is set.
                        JSONObject jsonObject = applications.getJSONObject(position);
                        VideoItem item = new VideoItem();
                        item.showImage = jsonObject.getString("Show_Image");
                        jsonObject.getString("Filter_Name");
                        item.filterZip = jsonObject.getString("Filter_Zip");
                        item.videoLink = jsonObject.getString("VideoLink");
                        item.photoNumber = jsonObject.getString("PhotoNumber");
                        item.size = jsonObject.getString("Size");
                        item.song = jsonObject.getString("Song");
                        item.artist = jsonObject.getString("Artist");
                        item.album = jsonObject.getString("Album");
                        item.creditBy = jsonObject.getString("Creditby");
                        item.uploadBy = jsonObject.getString("Uploadby");
                        item.description = jsonObject.getString("Description");
                        themes.add(item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The result always goes through fields, never through the return value.
            return null;
        }

        @Override
        public void onPostExecute(String s) {
            try {
                // Runs on the UI thread, so it can touch views directly.
                if (applications == null) {
                    errorText.setVisibility(View.VISIBLE);
                    return;
                }
                // Any exception while building the grid is swallowed, leaving the loading
                // animation on screen.
                Status2Life.this.setupRecycler();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // `adView` stays null when offline, so the lifecycle calls in these three methods pass
            // the ad the pause, resume and destroy events only when a banner was created.
            if (this.adView != null) {
                this.adView.pause();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (this.adView != null) {
                this.adView.resume();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (this.adView != null) {
                this.adView.destroy();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Order matters here. The layout manager is set before `ThemeAdapter` is created, because that
     * constructor casts `themeRecycler.getLayoutManager()`. `themeAdapter` is assigned before the
     * span lookup first runs during layout.
     */
    public void setupRecycler() {
        try {
            themeRecycler = findViewById(R.id.loveVideoTheme);
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, LinearLayoutManager.VERTICAL, false);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = themeAdapter.getItemViewType(position);
                    // View types 0 and 2 take one of the two columns; any other type, such as the
                    // progress row (1), spans both.
                    return (type == 0 || type == 2) ? 1 : 2;
                }
            });
            int spacing = (int) getResources().getDimension(R.dimen._10sdp);
            themeRecycler.addItemDecoration(new SpacingItemDecoration(2, spacing, true));
            themeRecycler.setLayoutManager(layoutManager);
            themeAdapter = new ThemeAdapter();
            themeRecycler.setAdapter(themeAdapter);
            // The first page is ready, so the loading animation is hidden here.
            loadingAnimation.setVisibility(View.GONE);
            // The listener is attached after the adapter exists; the scroll listener checks for
            // null in case a scroll arrives first.
            themeAdapter.loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    // A null entry shows the progress row at the end of the list
                    themes.add(null);
                    themeAdapter.notifyItemInserted(themes.size() - 1);
                    // MoreItemsLoader swaps the progress row for the next page of up to 10
                    new Handler().postDelayed(new MoreItemsLoader(Status2Life.this), 1000L);
                }
            };
        } catch (Exception ignored) {
        }
    }

    /**
     * Back returns to `Status1Life` and clears any activities above it, then plays a custom exit
     * transition.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Status2Life.this, Status1Life.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.vid_life5, R.anim.vid_life2);
    }

    /**
     * Besides binding rows, the adapter owns the scroll-based paging trigger. `loading` turns true
     * after one trigger, and no further trigger fires while it stays true.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public int totalItemCount;
        public int lastVisible;
        public boolean loading;
        public LoadMoreListener loadMoreListener;
        public int loadThreshold = 5;
        public String thumbDir;

        public ThemeAdapter() {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) themeRecycler.getLayoutManager();
            themeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                    // A load fires when the last visible position is within 5 of the end. For
                    // example, with 10 items, last visible position 5 gives 10 <= 10, so it fires.
                    if (!loading && totalItemCount <= lastVisible + loadThreshold) {
                        if (loadMoreListener != null) {
                            loadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty.
            return themes == null ? 0 : themes.size();
        }

        @Override
        public int getItemViewType(int position) {
            return themes.get(position) == null ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof ThumbViewHolder) {
                final VideoItem item = themes.get(position);
                final ThumbViewHolder viewHolder = (ThumbViewHolder) holder;
                // `thumbDir` is read from the static `StorageDirs.thumbDir` on every bind, and the
                // folder is created if missing.
                this.thumbDir = StorageDirs.thumbDir.getAbsolutePath();
                File file = new File(this.thumbDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                int itemWidth = (int) getResources().getDimension(R.dimen._145sdp);
                int itemHeight = (int) getResources().getDimension(R.dimen._263sdp);
                // Width is the screen width divided by 2.3, and height keeps the ratio of the two
                // item dimensions; multiplying first keeps integer precision. For example, a 1080
                // px screen gives 469 px, and dimensions of 145 by 263 px give 263*469/145 = 850
                // px.
                int thumbWidth = (int) (screenWidth / 2.3d);
                int thumbHeight = (itemHeight * thumbWidth) / itemWidth;
                viewHolder.container.getLayoutParams().width = thumbWidth;
                viewHolder.container.getLayoutParams().height = thumbHeight;

                RequestOptions requestOptions = new RequestOptions();
                RequestManager requestManager = Glide.with(Status2Life.this);
                requestManager.setDefaultRequestOptions(requestOptions);
                // Both callbacks return false, so Glide still updates the image view itself. A
                // failed load leaves the progress bar visible, and a successful one hides it.
                requestManager.load(item.showImage).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
                        viewHolder.progress.setVisibility(View.VISIBLE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        viewHolder.progress.setVisibility(View.GONE);
                        return false;
                    }
                }).into(viewHolder.image);

                // The chosen item is copied into the shared `MyLoaders` before `StatusShown`
                // starts. `Integer.valueOf` throws `NumberFormatException` if `PhotoNumber` is not
                // a whole number.
                viewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MyLoaders.thumbPath = thumbDir;
                        loaders.themeDir = StorageDirs.themeDir;
                        loaders.videoLink = item.videoLink;
                        loaders.filterZip = item.filterZip;
                        loaders.imageCount = Integer.valueOf(item.photoNumber);
                        loaders.size = item.size;
                        loaders.song = item.song;
                        loaders.album = item.album;
                        loaders.artist = item.artist;
                        loaders.uploadBy = item.uploadBy;
                        loaders.creditBy = item.creditBy;
                        loaders.description = item.description;
                        Intent intent = new Intent(Status2Life.this, StatusShown.class);
                        startActivity(intent);
                    }
                });
            } else if (holder instanceof ProgressViewHolder) {
                ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // `getItemViewType` only yields 0 or 1, so the null return is reached only for other
            // types.
            if (viewType == 0) {
                return new ThumbViewHolder(LayoutInflater.from(Status2Life.this).inflate(R.layout.item_vidstatus1, viewGroup, false));
            }
            if (viewType == 1) {
                return new ProgressViewHolder(LayoutInflater.from(Status2Life.this).inflate(R.layout.item_vidstatus3, viewGroup, false));
            }
            return null;
        }
    }

    /**
     * Holds the thumbnail image, its loading spinner and the layout whose size `onBindViewHolder`
     * sets.
     */
    public static class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ProgressBar progress;
        public RelativeLayout container;

        public ThumbViewHolder(View view) {
            super(view);
            this.image = view.findViewById(R.id.cropImg1);
            this.progress = view.findViewById(R.id.cropPb1);
            this.container = view.findViewById(R.id.cropRel1);
        }
    }

    /**
     * Holder for the progress row that a null entry in `themes` stands for.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View view) {
            super(view);
            this.progressBar = (ProgressBar) view.findViewById(R.id.selectPicLoaders);
        }
    }
}
