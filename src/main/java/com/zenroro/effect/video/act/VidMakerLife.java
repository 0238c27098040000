/*
 * Plays a live preview of the frame files listed in the shared MyLoaders.instance.imageFiles while
 * that list is still growing, with theme or picked music in a looping MediaPlayer; the list is
 * emptied each time EffService is started. A PlaybackController posted on the main-thread handler
 * calls updateFrame once per tick, and each tick loads the next frame file with Glide. The seek
 * bar's max comes from the item count and its secondary progress from the number of frame files so
 * far. Pausing and resuming go through showControls and hideControls, which stop or restart the
 * tick loop and the music and fade an overlay layer. Picker, editor and music screens answer
 * through onActivityResult, where MyLoaders.stopCreation, minChangedPosition and a new
 * startService decide whether frames are kept or made again; ThemeSwitchTask and
 * AudioExtractThread swap the theme and its audio off the main thread and then hand playback back
 * to it.
 */
package com.zenroro.effect.video.act;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.RecyclerAnimatorInstaller;

import app.maker.gallery.BackgroundAdapter;
import app.maker.gallery.ItemClickCallback;
import app.maker.gallery.ReorderableAdapter;

import base.BaseActivity;
import model.AudioTrack;
import model.VideoItem;
import storage.StorageDirs;
import utils.NetworkUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.service.EffService;
import com.zenroro.effect.video.store.ThemeEntry;

import helper.AdLoadCallback;
import helper.CancelClickListener;
import helper.FrameFolderDeleteTask;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VidMakerLife extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Static, so every instance of this screen shares it and it outlives any one of them. It is
     * replaced at the end of each onCreate. updateFrame dismisses it once a frame past the first
     * has been drawn, and the menu handler refuses to leave while it shows.
     */
    public static ProgressDialog loadingDialog;

    /**
     * Faded in by showControls when playback pauses and faded out by hideControls when it resumes.
     */
    public View effectLayer;
    public ImageView effectImage;
    public LinearLayout bottomPanel;
    public MediaPlayer mediaPlayer;
    /**
     * Holds the DurationAdapter rows, one for each seconds-per-image choice in speeds.
     */
    public RecyclerView frameTimeList;
    /**
     * The selected items in a horizontal list, reorderable by dragging through frameDragCallback.
     */
    public RecyclerView timelineList;
    /**
     * Shows the themes through ThemeListAdapter.
     */
    public RecyclerView typeList;

    public SeekBar seekBar;
    public ThemeListAdapter themeAdapter;
    public LayoutInflater inflater;

    public TextView totalTimeText;
    public TextView currentTimeText;
    public InterstitialAd interstitialAd;
    /**
     * Filled with every ThemeEntry value by the ThemeListAdapter constructor, so it is null until
     * onCreate builds that adapter; ThemeSwitchTask reads it at selectedThemeIndex.
     */
    public ArrayList<ThemeEntry> themes;
    /**
     * Must hold a valid index into themes before ThemeSwitchTask runs, because doInBackground
     * reads it without a check.
     */
    public int selectedThemeIndex;

    /**
     * Created and shown by ThemeSwitchTask.onPreExecute and dismissed in its onPostExecute.
     */
    public ProgressDialog animationDialog;
    /**
     * Overlay picture paths built in onRestart; updateFrame reads them only while usePictures is
     * true.
     */
    public List<String> imagePaths;

    public Toolbar toolbar;
    public RecyclerView effectsList;
    public BackgroundAdapter effectsAdapter;
    public ImageView previewImage;
    /**
     * Shared singleton holding the selected items, the frame files, the current theme, the music
     * track and the flags the generator reads.
     */
    public MyLoaders loaders;
    /**
     * Refers to loaders.selectedImages itself, not a copy, and is pointed at it again after each
     * picker or editor result.
     */
    public ArrayList<VideoItem> timeline;
    /**
     * Bottom sheet expanded by the ivFrameSLide and ivMusic buttons and hidden by back, by most
     * results and by hideControls.
     */
    public BottomSheetBehavior<View> sheetBehavior;

    /**
     * Loads generated frames; updateFrame's catch and ThemeSwitchTask replace it with a new
     * manager.
     */
    public RequestManager themeGlide;
    /**
     * Loads overlay pictures and is replaced at the same points as themeGlide.
     */
    public RequestManager fileGlide;
    public ReorderableAdapter timelineAdapter;

    /**
     * Index of the next frame to draw; in normal play it equals the seek bar progress, and it
     * wraps to 0 at the max.
     */
    public int frameIndex = 0;
    /**
     * Index into imagePaths, advanced once per drawn frame while usePictures is true.
     */
    public int imageIndex = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; it stops updateFrame from moving
     * the thumb and turns on clamping in onProgressChanged.
     */
    public boolean seeking = false;

    /**
     * Snapshot of the timeline taken just before the picker opens; case 102 compares it with the
     * new selection.
     */
    public ArrayList<VideoItem> selectedClips = new ArrayList<>();
    /**
     * Set by onRestart once an overlay folder has been loaded.
     */
    public Boolean usePictures = false;
    /**
     * The seconds-per-image choices; DurationAdapter shows one row for each, seven in all.
     */
    public Float[] speeds = new Float[]{1.0f,1.5f,2.0f,2.5f,3.0f,3.5f,4.0f};

    /**
     * Created while the activity is built on the main thread, so the ticks posted here run on that
     * thread and may touch views.
     */
    public Handler handler = new Handler();

    // Lets the user reorder the timeline items by dragging; swiping is disabled.
    public ItemTouchHelper.Callback frameDragCallback = new ItemTouchHelper.Callback() {
        // Always accepts the move; the swap itself happens in onMoved.
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, RecyclerView.ViewHolder toHolder) {
            return true;
        }

        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        // Example: dragging from 5 to 2 while the marker is at Integer.MAX_VALUE leaves it at 2; a
        // later drag from 4 to 3 keeps it at 2.
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder fromHolder, int fromPosition, RecyclerView.ViewHolder toHolder, int toPosition, int x, int y) {
            timelineAdapter.moveItem(fromHolder.getAdapterPosition(), toHolder.getAdapterPosition());
            // minChangedPosition keeps the lowest position touched by any drag. It goes back to
            // Integer.MAX_VALUE whenever the frames are restarted from scratch.
            loaders.minChangedPosition = Math.min(loaders.minChangedPosition, Math.min(fromPosition, toPosition));
        }

        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
            // All four directions are accepted, so drags along this horizontal list work.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.UP | ItemTouchHelper.DOWN |
                    ItemTouchHelper.START | ItemTouchHelper.END);
        }

        public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        }
    };

    /**
     * Single instance that is also the Runnable posted to handler, so
     * handler.removeCallbacks(playbackController) cancels the pending tick.
     */
    public PlaybackController playbackController = new PlaybackController();
    /**
     * Default 2.0, replaced in onCreate by loaders.imageDuration. It also sets the tick delay to
     * round(secondsPerImage × 50) ms: 2.0 gives 100 ms and 3.5 gives 175 ms.
     */
    public float secondsPerImage = 2.0f;

    public VidMakerLife() {
    }

    // Shows the next generated frame and keeps the seek bar and time labels in step with it.
    public final synchronized void updateFrame() {

        // There are three outcomes. At or past the seek bar max, the indexes wrap and
        // resetPlayback pauses through showControls, so run does not post again. If the thumb is
        // behind the count of written frames, the next frame is drawn. Otherwise nothing is drawn
        // and the tick waits for more files.
        try{
            // With 5 items the max is 4 × FRAMES_PER_IMAGE, so frameIndex reaching that value
            // wraps to 0.
            if (this.frameIndex >= this.seekBar.getMax()) {
                this.frameIndex = 0;
                this.imageIndex = 0;
                this.playbackController.resetPlayback();
            } else {
                // The first drawn frame ends the wait. Once frameIndex is past 0, the static
                // loadingDialog closes and the music starts if it is not already playing. A null
                // dialog here throws, and the catch below absorbs it.
                if (this.frameIndex > 0 && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.start();
                    }
                }

                // Secondary progress is the number of frame files listed so far, so the seek bar's
                // buffered part grows during generation.
                this.seekBar.setSecondaryProgress(this.loaders.imageFiles.size());
                // This check also keeps the modulo below from dividing by zero: with no files the
                // secondary progress is 0, and no progress is below 0.
                if (this.seekBar.getProgress() < this.seekBar.getSecondaryProgress()) {
                    // Keeps the index inside the listed files; for example, frameIndex 12 with 10
                    // files reads file 2.
                    this.frameIndex %= this.loaders.imageFiles.size();
                    // The time-based MediaStoreSignature gives every request a new cache key, and
                    // disk caching is off, so a frame file rewritten at the same path is read
                    // again instead of served from cache.
                    this.themeGlide.asBitmap()
                            .load(this.loaders.imageFiles.get(this.frameIndex))
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new EffectImageTarget());
                    // Incremented as soon as the load is queued; the bitmap arrives later in
                    // EffectImageTarget.
                    frameIndex++;

                    // Overlay pictures cycle on their own count, one picture per tick, independent
                    // of how many frame files exist.
                    if (this.usePictures) {
                        this.imageIndex %= this.imagePaths.size();
                        this.fileGlide.asBitmap()
                                .load(Uri.fromFile(new File(this.imagePaths.get(this.imageIndex))))
                                .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(new PreviewImageTarget());
                        imageIndex++;
                        // Together with the %= above, this keeps imageIndex inside imagePaths;
                        // with 3 pictures it runs 0, 1, 2, 0.
                        if (this.imageIndex == this.imagePaths.size()) {
                            this.imageIndex = 0;
                        }
                    }

                    // While the user drags, the thumb stays under the finger.
                    if (!this.seeking) {
                        this.seekBar.setProgress(this.frameIndex);
                    }

                    // Elapsed time comes from frames shown. frameIndex = 3 × FRAMES_PER_IMAGE at
                    // 2.0 seconds per image gives 6 seconds, shown as 00:06; 75 seconds would show
                    // as 01:15.
                    int currentSeconds = (int) (((float) this.frameIndex / EffService.FRAMES_PER_IMAGE) * this.secondsPerImage);
                    int currentMinutes = currentSeconds / 60;
                    this.currentTimeText.setText(String.format("%02d:%02d", currentMinutes, currentSeconds % 60));

                    // The total counts the gaps between items, not the items: 5 items at 2.0 give
                    // 8 seconds (00:08), and 40 items at 3.5 give 136 seconds (02:16).
                    currentSeconds = (int) (((float) (this.timeline.size() - 1)) * this.secondsPerImage);
                    this.totalTimeText.setText(String.format("%02d:%02d", currentSeconds / 60, currentSeconds % 60));
                }
            }
        }catch (Exception ie) {
            // Any failure during the tick, such as a null dialog, ends with both Glide request
            // managers being created again. The method still returns normally, so run keeps
            // posting ticks unless paused.
            themeGlide = Glide.with(this);
            fileGlide = Glide.with(this);
        }
    }

    /**
     * Replaces the music player with a looping one for loaders.music's path, resetting and
     * releasing the old one first so that only one exists. With no track set, nothing changes and
     * the old player stays. The new player is not started here; hideControls or updateFrame starts
     * it.
     */
    public final void preparePlayer() throws IOException {
        AudioTrack audio = loaders.music;
        if(audio != null)
        {
            if(mediaPlayer != null)
            {
                mediaPlayer.reset();
                mediaPlayer.release();
            }

            mediaPlayer = MediaPlayer.create(this, Uri.parse(audio.path));
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Handles the three screens opened from here: 101 for music, 102 for the picture picker and
     * 103 for the editor. Editing ends whatever the result; a result other than RESULT_OK only
     * hides the sheet.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.loaders.isEditing = false;
        if (resultCode != RESULT_OK) {
            try {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }catch (Exception ie){}
        }

        if(resultCode == RESULT_OK)
        {
        switch (requestCode) {

                case 101:
                    // musicSelected keeps onCreate and ThemeSwitchTask from replacing this track
                    // with theme audio, and playback restarts from frame 0 with a player built
                    // from whatever loaders.music now holds.
                    loaders.musicSelected = true;
                    frameIndex = 0;
                    imageIndex = 0;
                    try {
                        preparePlayer();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                        // hideControls restarts the tick loop and the new player.
                        playbackController.hideControls();
                    }catch (Exception ie){}
                    break;

                case 102:
                    // The frames are rebuilt when the picked clips no longer match the current ones.
                    boolean serviceNeedsUpdate = true;
                    // A prefix match keeps the existing frames. Old [a, b] with new [a, b, c]
                    // needs no rebuild. New [a, c] differs at index 1, and a shorter new list
                    // takes the else branch; both of these set stopCreation and rebuild.
                    if(selectedClips.size() <= loaders.selectedImages.size())
                    {
                        serviceNeedsUpdate = false;
                        for(int i = 0; i < selectedClips.size(); i++)
                        {
                            if(!selectedClips.get(i).path.equals(loaders.selectedImages.get(i).path))
                            {
                                MyLoaders.stopCreation = true;
                                serviceNeedsUpdate = true;
                                break;
                            }
                        }
                    }else
                    {
                        MyLoaders.stopCreation = true;
                    }

                    if(serviceNeedsUpdate)
                    {
                        // A rebuild stops the service and resets playback. One second later
                        // ServiceResetRunnable empties the frame list and starts the service again
                        // from scratch.
                        stopService(new Intent(this.getApplicationContext(), EffService.class));
                        try {
                            playbackController.resetPlayback();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        seekBar.postDelayed(new ServiceResetRunnable(), 1000);
                        int totalSeconds = (int)((float)(timeline.size() - 1) * secondsPerImage);
                        timeline = loaders.selectedImages;
                        // The max follows the new item count, for example 6 items give 5 ×
                        // FRAMES_PER_IMAGE.
                        seekBar.setMax(EffService.FRAMES_PER_IMAGE * (timeline.size() - 1));
                        totalTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    }
                    else
                    {
                        // Only a service that reports completion is started again here, from an
                        // empty frame list with the change marker reset.
                        if(EffService.isCompleted){
                            MyLoaders.stopCreation = false;
                            this.loaders.imageFiles.clear();
                            this.loaders.minChangedPosition = Integer.MAX_VALUE;
                            Intent serviceIntent = new Intent(getApplicationContext(), EffService.class);
                            serviceIntent.putExtra("selected_theme", this.loaders.getThemeExtra());
                            this.startService(serviceIntent);
                            imageIndex = 0;
                            this.seekBar.setProgress(0);
                        }
                        int totalSeconds = (int)((float)(timeline.size() - 1) * secondsPerImage);
                        timeline = loaders.selectedImages;
                        seekBar.setMax(EffService.FRAMES_PER_IMAGE * (timeline.size() - 1));
                        totalTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                    }
                    break;
                case 103:
                        try {
                            playbackController.resetPlayback();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // Generation restarts unless the system lists the service as running while
                        // its own finished flag is false.
                        if(EffService.isCompleted || !MyLoaders.isServiceRunning(loaders, EffService.class))
                        {
                            MyLoaders.stopCreation = false;
                            this.loaders.imageFiles.clear();
                            this.loaders.minChangedPosition = Integer.MAX_VALUE;
                            Intent serviceIntent = new Intent(getApplicationContext(), EffService.class);
                            serviceIntent.putExtra("selected_theme", this.loaders.getThemeExtra());
                            this.startService(serviceIntent);
                        }
                        // Playback always restarts from the beginning after editing, and the max
                        // and total are worked out again from the edited list.
                        frameIndex = 0;
                        imageIndex = 0;
                        this.seekBar.setProgress(0);
                        timeline = loaders.selectedImages;
                        int totalSeconds = (int)((float)(timeline.size() - 1) * secondsPerImage);
                        seekBar.setMax(EffService.FRAMES_PER_IMAGE * (loaders.selectedImages.size() - 1));
                        totalTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));
                        break;
                }
            }
    }

    /**
     * Back steps out one layer at a time. An expanded sheet is hidden first; then a hidden bottom
     * panel is shown again and editing ends. Only when both are already in place does the
     * confirmation dialog appear.
     */
    public void onBackPressed() {
        if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        } else if (bottomPanel.getVisibility() != View.VISIBLE)
        {
            bottomPanel.setVisibility(View.VISIBLE);
            loaders.isEditing = false;
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(VidMakerLife.this,android.R.style.Theme_DeviceDefault_Light_Dialog);
            builder.setMessage("Are you sure go back ? "+ "\n"+"Your video is not prepared yet");

            // Stay Here only closes the dialog; Go Back runs GoBackListener.
            builder.setPositiveButton("Stay Here", new StayHereListener());
            builder.setNegativeButton("Go Back", new GoBackListener());
            AlertDialog alert = builder.create();
            alert.show();

        }
    }

    /**
     * Tapping the preview switches between playing and paused. Only ivFrameSLide and ivMusic reach
     * the sheet expansion at the end, because every other case returns first.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.effectView:
                if (this.playbackController.isPaused) {
                    this.playbackController.hideControls();
                    return;
                } else {
                    this.playbackController.showControls();
                    return;
                }
            case R.id.ivAddImages:
                if(loadingDialog.isShowing())loadingDialog.dismiss();
                // stopCreation asks the generator to stop while pictures are picked. selectedClips
                // keeps the current order so that case 102 can tell whether frames must be made
                // again.
                MyLoaders.stopCreation = true;
                this.loaders.isEditing = true;
                selectedClips.clear();
                selectedClips.addAll(timeline);
                Intent intent = new Intent(VidMakerLife.this, ChoosePicVidLife.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.putExtra("extra_from_preview", true);
                startActivityForResult(intent, 102);
                return;
            case R.id.ivBack:
                onBackPressed();
                return;
            case R.id.ivEditImages:
                if(loadingDialog.isShowing())loadingDialog.dismiss();
                this.loaders.isEditing = true;
                playbackController.showControls();
                // showControls pauses the preview before the editor opens; the editor's answer
                // arrives as request 103.
                startActivityForResult(new Intent(this, EditPicLife.class).putExtra("extra_from_preview", true), 103);
                return;
            case R.id.ivFrameSLide:
                break;
            case R.id.ivMusic:
                if(loadingDialog.isShowing())loadingDialog.dismiss();
                startActivityForResult(new Intent(this, MusicLife.class), 101);
                break;
            default:
                return;
        }
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Generation starts before super.onCreate and before any view exists, from an emptied frame
     * list, so frames are being written while the screen is built.
     */
    public void onCreate(Bundle savedInstanceState) {
        loaders = MyLoaders.instance;
        this.loaders.imageFiles.clear();
        MyLoaders.stopCreation = false;
        Intent intent = new Intent(getApplicationContext(), EffService.class);
        intent.putExtra("selected_theme", this.loaders.getThemeExtra());
        this.startService(intent);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vido_a_vidmaker);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // Ads are requested only when a network is available. Any failure is swallowed, so the
            // preview still opens.
            if (NetworkUtils.isOnline(getApplicationContext())) {
                MobileAds.initialize(this, new OnInitializationCompleteListener() {
                    public void onInitializationComplete(InitializationStatus initStatus) {
                    }
                });
                AdRequest request = new AdRequest.Builder().build();
                InterstitialAd.load(this, getResources().getString(R.string.ads_interstial), request, new AdLoadCallback(this));
            }
        } catch (Exception e) {
        }

        this.loaders.musicSelected = false;
        this.toolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
        setSupportActionBar(this.toolbar);
        // A fresh start uses a fixed title; a recreated screen gets back the one stored by
        // onSaveInstanceState under the same key.
        if (savedInstanceState == null) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle("Photo Video Maker");
            }
        } else {
            String title = (String) savedInstanceState.getCharSequence("actionBarTitle");
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(title);
            }
        }

        this.effectImage = (ImageView) findViewById(R.id.effectImg);
        this.seekBar = (SeekBar) findViewById(R.id.seekNoUse);
        this.totalTimeText = (TextView) findViewById(R.id.themeNoUse2);
        this.currentTimeText = (TextView) findViewById(R.id.themeNoUse);
        this.bottomPanel = (LinearLayout) findViewById(R.id.effectButton2);
        this.effectLayer = findViewById(R.id.effectBtn);
        this.previewImage = (ImageView) findViewById(R.id.effectPreviewImg);
        this.timelineList = (RecyclerView) findViewById(R.id.gvNoUse);
        this.typeList = (RecyclerView) findViewById(R.id.gvType);
        this.effectsList = (RecyclerView) findViewById(R.id.gvEffects);
        this.frameTimeList = (RecyclerView) findViewById(R.id.videoFrameTime);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The chosen seconds per image drive both time labels and the tick delay.
        this.secondsPerImage = loaders.imageDuration;
        this.inflater = LayoutInflater.from(this);
        themeGlide = Glide.with(this);
        fileGlide = Glide.with(this);

        loaders = MyLoaders.instance;
        this.timeline = this.loaders.selectedImages;
        // FRAMES_PER_IMAGE frames for each gap between items. A single item gives a max of 0 and a
        // total of 00:00.
        this.seekBar.setMax(EffService.FRAMES_PER_IMAGE * (this.timeline.size() - 1));
        int totalSeconds = (int) (((float) (this.timeline.size() - 1)) * this.secondsPerImage);
        this.totalTimeText.setText(String.format("%02d:%02d", totalSeconds / 60, totalSeconds % 60));

        // Building this adapter also fills the themes list.
        themeAdapter = new ThemeListAdapter(this);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        this.typeList.setLayoutManager(gridLayoutManager);
        RecyclerAnimatorInstaller.install(this.typeList);
        this.typeList.setAdapter(themeAdapter);

        this.timelineAdapter = new ReorderableAdapter(this);
        this.timelineList.setLayoutManager(layoutManager);
        RecyclerAnimatorInstaller.install(this.timelineList);
        this.timelineList.setAdapter(this.timelineAdapter);

        // frameDragCallback gives the timeline its drag support.
        new ItemTouchHelper(frameDragCallback).attachToRecyclerView(this.timelineList);
        this.frameTimeList.setHasFixedSize(true);
        this.frameTimeList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        this.frameTimeList.setAdapter(new DurationAdapter());
        this.effectsAdapter = new BackgroundAdapter(this);

        layoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
        this.effectsList.setLayoutManager(layoutManager);
        RecyclerAnimatorInstaller.install(this.effectsList);
        this.effectsList.setAdapter(this.effectsAdapter);
        this.effectsAdapter.notifyDataSetChanged();
        // The first item's source serves as a placeholder until frames arrive. This needs at least
        // one item in selectedImages.
        this.themeGlide.load(this.loaders.selectedImages.get(0).path).into(this.effectImage);
        if (usePictures) {
            this.fileGlide.load(Uri.fromFile(new File(this.imagePaths.get(0)))).into(this.previewImage);
        }

        this.sheetBehavior = BottomSheetBehavior.from(findViewById(R.id.videoDuration));
        this.sheetBehavior.setBottomSheetCallback(new VidMakerSheetCallback(this));

        // Picked music is kept and playback resumes at once. Otherwise the theme's own audio is
        // extracted first, and AudioExtractThread resumes playback when it finishes.
        if (loaders.musicSelected) {
            playbackController.hideControls();
        } else {
            new AudioExtractThread().start();
        }
        playbackController.hideControls();

        findViewById(R.id.ivAddImages).setOnClickListener(this);
        findViewById(R.id.effectView).setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        findViewById(R.id.ivMusic).setOnClickListener(this);
        findViewById(R.id.ivFrameSLide).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivEditImages).setOnClickListener(this);
        // Each click reported by the timeline adapter works out the seek bar max again from the
        // current item count.
        timelineAdapter.listener = new MaxDurationUpdater();
        try {
            if (sheetBehavior != null) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            // The static dialog is replaced on every onCreate and set up as non-cancelable.
            loadingDialog = new ProgressDialog(VidMakerLife.this,android.R.style.Theme_DeviceDefault_Light_Dialog);
            loadingDialog.setMessage("Please wait theme changing...");
            loadingDialog.setIndeterminate(false);
            loadingDialog.setCancelable(false);

        }catch (Exception ie){}
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Uses the preview_option menu with loveMenu4 removed.
        inflater.inflate(R.menu.preview_option, menu);
        menu.removeItem(R.id.loveMenu4);
        return super.onCreateOptionsMenu(menu);
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // loveMenu5 opens VidDwnLife only when EffService is not among the running services and
        // the loading dialog is not showing. Otherwise a cancelable wait dialog or a toast asks
        // the user to wait.
        if (item.getItemId() == R.id.loveMenu5) {
            boolean serviceRunning = false;
            for (ActivityManager.RunningServiceInfo runningService : ((ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
                if (EffService.class.getName().equals(runningService.service.getClassName())) {
                    serviceRunning = true;
                    break;
                }
            }
            if (serviceRunning) {
                final Dialog waitDialog = new Dialog(this);
                waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                waitDialog.setCancelable(true);
                waitDialog.setCanceledOnTouchOutside(true);
                waitDialog.setContentView(R.layout.loading_views);
                ((TextView) waitDialog.findViewById(R.id.waiting4)).setText("Please wait...Video Loading Animation");
                ((Button) waitDialog.findViewById(R.id.waiting5)).setOnClickListener(new CancelClickListener(this,waitDialog));
                waitDialog.show();
            } else {
                boolean showing = VidMakerLife.loadingDialog.isShowing();
                try {
                    if (showing) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(VidMakerLife.this, "Please wait while loading...", Toast.LENGTH_LONG).show();
                            }
                        });

                    } else {
                        // Before leaving, playback is paused and the music stops, then this screen
                        // finishes.
                        if (this.playbackController != null) {
                            this.playbackController.showControls();
                        }
                        if (this.mediaPlayer != null) {
                            this.mediaPlayer.pause();
                        }
                        startActivity(new Intent(this, VidDwnLife.class));
                        finish();

                    }
                }catch (Exception ie){}
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen stops the tick loop, since showControls sets isPaused, and pauses the
     * music.
     */
    public void onPause() {
        super.onPause();
        this.playbackController.showControls();
        if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }

    /**
     * The music player, only paused while the screen is away, is released with the screen.
     */
    public void onDestroy() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Runs for user drags and for the setProgress calls in updateFrame alike; in both cases
     * frameIndex follows the thumb.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.frameIndex = progress;
        if (this.seeking) {
            // While dragging, the thumb cannot pass the frames already written, so a drag to 90
            // with 40 frames ready lands on 40. The frame is drawn at once instead of on the next
            // tick.
            seekBar.setProgress(Math.min(progress, seekBar.getSecondaryProgress()));
            updateFrame();
            if (this.mediaPlayer != null) {
                try {
                    // The music follows the picture: frames ÷ FRAMES_PER_IMAGE × seconds per image
                    // × 1000 gives milliseconds, wrapped by the track length. Two images' worth of
                    // frames at 2.0 s is 4000 ms, which seeks to 1000 ms in a 3000 ms track.
                    this.mediaPlayer.seekTo((((int) (((((float) this.frameIndex) / EffService.FRAMES_PER_IMAGE) * this.secondsPerImage) * 1000.0f)) % this.mediaPlayer.getDuration()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs when the screen comes back from another screen. The effects list gets a new
     * BackgroundAdapter, and an effect chosen meanwhile, flagged by MyLoaders.effectSelected,
     * becomes the overlay picture source.
     */
    public void onRestart() {
        try {
            if (this.effectsList != null) {
                this.effectsList = (RecyclerView) findViewById(R.id.gvEffects);
            }
            this.effectsAdapter = new BackgroundAdapter(this);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false);
            this.effectsList.setLayoutManager(gridLayoutManager);
            this.effectsList.setItemAnimator(new DefaultItemAnimator());
            this.effectsList.setAdapter(this.effectsAdapter);
        }catch (Exception ie){}
        try {
            if (MyLoaders.effectSelected) {
                MyLoaders.effectSelected = false;
                if (MyLoaders.effectPath != null) {
                    // Overlay paths are built from the file count, not from the listed names: 3
                    // files give d0.png, d1.png and d2.png in that folder. A missing folder makes
                    // listFiles return null; the catch then leaves usePictures as it was, with the
                    // flag already cleared.
                    String imageDir = MyLoaders.effectPath + "image";
                    this.imagePaths = new ArrayList<>();
                    File[] files = new File(imageDir).listFiles();
                    for (int i = 0; i < files.length; i++) {
                        imagePaths.add(imageDir + "/d" + i + ".png");
                    }
                    this.fileGlide.asBitmap()
                            .load(Uri.fromFile(new File(this.imagePaths.get(0))))
                            .signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(new PreviewImageTarget());
                    this.imageIndex = 0;

                    usePictures = true;
                    // selectedFrame records the effect folder in the shared loaders.
                    this.loaders.selectedFrame = MyLoaders.effectPath;
                }
            }
        }catch (Exception ie){}
        super.onRestart();
    }

    /**
     * Keeps the current title so that onCreate can restore it after recreation.
     */
    public void onSaveInstanceState(Bundle outState) {
        CharSequence title;
        if (getSupportActionBar() != null) {
            title = getSupportActionBar().getTitle();
        } else {
            title = getString(R.string.app_name);
        }
        outState.putCharSequence("actionBarTitle", title);
        super.onSaveInstanceState(outState);
    }

    /**
     * This touch start and the release below bracket the drag that onProgressChanged clamps and
     * that updateFrame leaves alone.
     */
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        this.seeking = false;
    }

    /**
     * Glide target for generated frames; Glide delivers the bitmap on the main thread, where it is
     * drawn into effectImage.
     */
    public class EffectImageTarget extends SimpleTarget<Bitmap> {

        public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
            effectImage.setImageBitmap(bitmap);
        }
    }

    /**
     * Copies the current theme's raw audio into temp.mp3 in the temp folder, replacing any old
     * copy. It measures the track with a throwaway MediaPlayer and stores the result as
     * loaders.music. musicSelected is set to false so that a later theme switch extracts audio
     * again.
     */
    public class AudioExtractThread extends Thread {

        public void run() {
            ThemeEntry theme = loaders.currentTheme;

            try {
                StorageDirs.getTempDir(VidMakerLife.this).mkdirs();
                File dstFile = new File(StorageDirs.getTempDir(VidMakerLife.this), "temp.mp3");
                if (dstFile.exists()) {
                    StorageDirs.deleteFile(dstFile);
                }
                InputStream is = VidMakerLife.this.getResources().openRawResource(theme.rawResId());
                FileOutputStream os = new FileOutputStream(dstFile);
                try {
                    // Copied in 1 KB chunks until read reports no more bytes, which it signals
                    // with -1 at the end of the stream.
                    byte[] buf = new byte[1024];
                    while (true) {
                        int count = is.read(buf);
                        if (count <= 0) {
                            break;
                        }
                        os.write(buf, 0, count);
                    }
                } finally {
                    is.close();
                    os.close();
                }
                MediaPlayer mp = new MediaPlayer();
                mp.setDataSource(dstFile.getAbsolutePath());
                AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build();
                mp.setAudioAttributes(attributes);
                mp.prepare();
                final AudioTrack info = new AudioTrack();
                info.path = dstFile.getAbsolutePath();
                // prepare() has already returned, so the duration is read here.
                info.duration = mp.getDuration();
                // Only the path and duration are kept; the player used to read them is released.
                mp.release();
                loaders.musicSelected = false;
                loaders.music = info;
            } catch (Exception e) {
            }
            // Playback resumes even if extraction failed, using whatever loaders.music held
            // before. Player setup and the fade touch views, so they run on the main thread.
            runOnUiThread(new ResumePlaybackRunnable());
        }
    }

    /**
     * Glide target that draws the current overlay picture into previewImage.
     */
    public class PreviewImageTarget extends SimpleTarget<Bitmap> {

        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            previewImage.setImageBitmap(resource);
        }
    }

    /**
     * Drops the current work and returns to the picker. It clears the shared selection, tells the
     * generator to stop, removes notification 1001 and finishes this screen.
     */
    public class GoBackListener implements DialogInterface.OnClickListener {

        public GoBackListener() {
        }

        public void onClick(DialogInterface dialog, int which) {

            MyLoaders.clearRequested = true;
            ChoosePicVidLife.clearSelection();
            MyLoaders.stopCreation = true;
            NotificationManager nm = (NotificationManager) VidMakerLife.this.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancel(1001);
            MyLoaders.stopCreation = true;
            VidMakerLife.this.loaders.isEditing = true;
            selectedClips.clear();
            selectedClips.addAll(timeline);
            // Without extra_from_preview the picker's Next goes on to EditPicLife, because this
            // screen finishes and nothing is left to take a result.
            Intent intent = new Intent(VidMakerLife.this, ChoosePicVidLife.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            startActivityForResult(intent, 102);
            VidMakerLife.this.finish();
        }
    }

    public class StayHereListener implements DialogInterface.OnClickListener {

        public StayHereListener() {
        }

        public void onClick(DialogInterface dialog, int which) {

        }
    }

    /**
     * One checkable row for each entry in speeds; the row equal to secondsPerImage is shown
     * checked.
     */
    public class DurationAdapter extends RecyclerView.Adapter<DurationViewHolder> {
        public VidMakerLife videoMakerLife = VidMakerLife.this;

        DurationAdapter() {
        }

        public DurationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DurationViewHolder(inflater.inflate(R.layout.item_vidmaker6, parent, false));
        }

        public void onBindViewHolder(DurationViewHolder viewHolder, int position) {
            float duration = speeds[position];
            viewHolder.durationText.setText(String.format("%.1f Second", duration));
            viewHolder.durationText.setTextColor(Color.BLACK);
            viewHolder.durationText.setChecked(duration == secondsPerImage);
            // A click hands the row's seconds to VidMakerSpeedClickListener.
            viewHolder.durationText.setOnClickListener(new VidMakerSpeedClickListener(this, duration));
        }

        public int getItemCount() {
            return speeds.length;
        }
    }

    /**
     * Switches to themes at selectedThemeIndex. onPreExecute pauses playback behind a dialog,
     * doInBackground swaps the theme and starts generation again, and onPostExecute closes the
     * dialog.
     */
    public class ThemeSwitchTask extends AsyncTask<Void, Void, Void> {

        @SuppressLint("ShowToast")
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
             if (animationDialog != null) {
                animationDialog.dismiss();
            }
        }

        public void onPreExecute() {
            super.onPreExecute();
            animationDialog = new ProgressDialog(VidMakerLife.this,android.R.style.Theme_DeviceDefault_Light_Dialog);
            animationDialog.setMessage("Please wait...animation changing.");
            animationDialog.setCanceledOnTouchOutside(false);
            animationDialog.show();
            // The pending frame loop is removed before the reset, so no frame of the old theme is
            // shown during the switch. The reset touches views, so it runs here on the main thread.
            handler.removeCallbacks(playbackController);
            try {
                playbackController.resetPlayback();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs off the main thread. The previous theme name is captured and handed to
         * FrameFolderDeleteTask before the new theme replaces it.
         */
        public Void doInBackground(Void... voids) {
            String previousTheme = loaders.currentTheme.toString();
            new FrameFolderDeleteTask(VidMakerLife.this, previousTheme).start();
            // Frame files of the old theme are dropped from the list before the new theme is
            // stored.
            loaders.imageFiles.clear();
            loaders.currentTheme = themes.get(selectedThemeIndex);
            String themeName = loaders.currentTheme.toString();
            // Remember the chosen theme for the next start.
            SharedPreferences.Editor editor = loaders.getSharedPreferences("theme", Context.MODE_PRIVATE).edit();
            // commit blocks until the value is written, which is allowed here because this runs
            // off the main thread.
            editor.putString("current_theme", themeName);
            editor.commit();

            try {
                MyLoaders.stopCreation = false;
                loaders.imageFiles.clear();
                // Glide's disk cache is cleared on a thread of its own, and
                // StorageDirs.clearThemeCache then runs on this worker thread.
                new CacheClearThread().start();
                StorageDirs.clearThemeCache(VidMakerLife.this);
                // The request managers are rebuilt on the application context.
                themeGlide = Glide.with(VidMakerLife.this.getApplicationContext());
                fileGlide = Glide.with(VidMakerLife.this.getApplicationContext());
                if (VidMakerLife.this.loaders.musicSelected) {
                    // Resuming the preview touches views, so it runs on the main thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            VidMakerLife.this.playbackController.hideControls();
                        }
                    });
                } else {
                    // With theme audio, the new theme's track is extracted, and AudioExtractThread
                    // then resumes playback.
                    new AudioExtractThread().start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Generation starts for the new theme even if the try above failed, since this call is
            // outside it.
            Intent serviceIntent = new Intent(VidMakerLife.this.loaders, EffService.class);
            serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
            loaders.startService(serviceIntent);
            return null;
        }
    }

    /**
     * Posted one second after stopService in case 102. It starts generation again from an empty
     * frame list with the change marker reset.
     */
    public class ServiceResetRunnable implements Runnable {

        public void run() {
            MyLoaders.stopCreation = false;
            loaders.imageFiles.clear();
            loaders.minChangedPosition = Integer.MAX_VALUE;
            Intent serviceIntent = new Intent(getApplicationContext(), EffService.class);
            serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
            startService(serviceIntent);
        }
    }

    /**
     * For example, after a timeline click leaves 6 items, the max becomes 5 × FRAMES_PER_IMAGE.
     */
    public class MaxDurationUpdater implements ItemClickCallback<Object> {

        public void onItemClick(View itemView, Object data) {
            seekBar.setMax(EffService.FRAMES_PER_IMAGE * (timeline.size() - 1));
        }
    }

    /**
     * Glide's clearDiskCache must run off the main thread, so it gets a thread of its own.
     */
    public class CacheClearThread extends Thread {

        public void run() {
            Glide.get(VidMakerLife.this).clearDiskCache();
        }
    }

    /**
     * Builds the player from the track just extracted, then restarts the tick loop and the music
     * through hideControls.
     */
    public class ResumePlaybackRunnable implements Runnable {

        public void run() {
            try {
                VidMakerLife.this.preparePlayer();
            } catch (IOException e) {
                e.printStackTrace();
            }
            VidMakerLife.this.playbackController.hideControls();
        }
    }

    /**
     * Lists every ThemeEntry; a click hands the row position to VidMakerItemClickListener.
     */
    public class ThemeListAdapter extends RecyclerView.Adapter<ThemeListAdapter.ThemeViewHolder> {
        public LayoutInflater inflater;
        public VidMakerLife videoMakerLife;

        public ThemeListAdapter(VidMakerLife activity) {
            themes = new ArrayList<ThemeEntry>(Arrays.asList(ThemeEntry.values()));
            inflater = LayoutInflater.from(activity);
            videoMakerLife = activity;
        }

        public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ThemeViewHolder(this.inflater.inflate(R.layout.item_vidmaker4, parent, false));
        }

        @SuppressLint("RecyclerView")
        public void onBindViewHolder(ThemeViewHolder viewHolder, int position) {
            final ThemeEntry theme = themes.get(position);
            // Thumbnails load through the application context's Glide, separate from themeGlide
            // and fileGlide.
            Glide.with(VidMakerLife.this.getApplicationContext()).load(theme.thumbnail()).into(viewHolder.thumbnail);
            viewHolder.titleText.setText(theme.title);
            viewHolder.itemContainer.setOnClickListener(new VidMakerItemClickListener(this, position));
        }

        public int getItemCount() {
            return themes.size();
        }

        public class ThemeViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public View itemContainer;
            public View itemRoot;
            public ImageView thumbnail;

            /**
             * The views come from item_vidmaker4; the checkbox is looked up but not kept.
             */
            public ThemeViewHolder(View view) {
                super(view);
                CheckBox checkbox = (CheckBox) view.findViewById(R.id.itemChk1);
                thumbnail = (ImageView) view.findViewById(R.id.itemImg5);
                titleText = (TextView) view.findViewById(R.id.itemTxt6);
                itemContainer = view.findViewById(R.id.itemView2);
                itemRoot = view;
            }
        }
    }

    // Drives the frame preview; isPaused stops the repeating frame updates.
    public class PlaybackController implements Runnable {
        /**
         * True after showControls and false after hideControls; run posts itself again only while
         * this is false.
         */
        public boolean isPaused;

        public PlaybackController() {
            isPaused = false;
        }

        /**
         * One tick: draw a frame, then post the next tick in round(secondsPerImage × 50) ms. For
         * example, 1.5 s per image gives 75 ms per frame.
         */
        public void run() {
            VidMakerLife.this.updateFrame();
            if (!this.isPaused) {
                VidMakerLife.this.handler.postDelayed(VidMakerLife.this.playbackController, (long) Math.round(secondsPerImage * 50.0f));
            }
        }

        /**
         * Pauses. Setting isPaused lets a pending tick run once more without posting again. The
         * music is paused, and the effect layer fades in over 500 ms, with fillAfter keeping it
         * shown.
         */
        public void showControls() {
            this.isPaused = true;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            Animation animation = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            effectLayer.startAnimation(animation);
            animation.setAnimationListener(new ShowAnimationListener());
        }

        /**
         * Resumes the music and reposts the frame loop, then fades the effect layer out over 500
         * ms. Restoring a hidden bottom panel also leaves preview mode and restarts a finished
         * generation service.
         */
        public void hideControls() {
            this.isPaused = false;
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
            // Posts a new tick, and the loop then keeps itself going from run.
            VidMakerLife.this.handler.postDelayed(VidMakerLife.this.playbackController, (long) Math.round(secondsPerImage * 50.0f));
            Animation animation = new AlphaAnimation(1.0f, 0.0f);
            animation.setDuration(500);
            animation.setFillAfter(true);
            animation.setAnimationListener(new HideAnimationListener());
            effectLayer.startAnimation(animation);
            if (bottomPanel.getVisibility() != View.VISIBLE) {
                bottomPanel.setVisibility(View.VISIBLE);
                loaders.isEditing = false;
                if (EffService.isCompleted) {
                    Intent serviceIntent = new Intent(getApplicationContext(), EffService.class);
                    serviceIntent.putExtra("selected_theme", loaders.getThemeExtra());
                    startService(serviceIntent);
                }
            }
            if (sheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
            }
        }

        /**
         * Keeps the layer visible while it fades out and sets it to INVISIBLE once the fade ends.
         */
        public class HideAnimationListener implements Animation.AnimationListener {

            public void onAnimationStart(Animation animation) {
                effectLayer.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
                effectLayer.setVisibility(View.INVISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Makes the layer visible as the fade-in starts; nothing happens at the end, since
         * fillAfter holds the final opacity.
         */
        public class ShowAnimationListener implements Animation.AnimationListener {

            public void onAnimationStart(Animation animation) {
                effectLayer.setVisibility(View.VISIBLE);
            }

            public void onAnimationEnd(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }
        }

        /**
         * Returns to frame 0 in the paused state. showControls pauses, both indexes go to 0, the
         * player is stopped and rebuilt by preparePlayer, and the thumb moves to 0. With no track
         * set, preparePlayer keeps the stopped player.
         */
        public void resetPlayback() throws IOException {
            showControls();
            frameIndex = 0;
            imageIndex = 0;
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
            preparePlayer();
            seekBar.setProgress(VidMakerLife.this.frameIndex);
        }
    }

    /**
     * Holds the checkable text with id android.R.id.text1 from the item_vidmaker6 row.
     */
    public class DurationViewHolder extends RecyclerView.ViewHolder {

        public CheckedTextView durationText;

        public DurationViewHolder(View itemView) {
            super(itemView);
            durationText = (CheckedTextView) itemView.findViewById(android.R.id.text1);
        }
    }


}
