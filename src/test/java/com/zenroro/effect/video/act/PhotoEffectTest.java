/*
 * Drives the single-photo effect screen, PhotoLIfe, under Robolectric the way a user reaches it:
 * the home button, a gallery pick, the crop activity, then the screen itself. The saved video is
 * checked with external ffprobe and ffmpeg processes, so both must be found on the PATH of the
 * test JVM. openWithPhoto builds that path and keeps the screen's controller in a field, so a test
 * can later pause and destroy the same instance. save drives the menu's length dialog, waits for
 * the export and collects the single share intent. Static flags such as MyLoaders.stopCreation
 * keep their values across tests, which is why setUp resets them.
 */
package com.zenroro.effect.video.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import app.maker.gallery.PhotoPickAdapter;

import com.yalantis.ucrop.UCropActivity;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.service.ImageCreatorService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The single-photo love-effect video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEffectTest {
    /**
     * Replaced in every setUp, so each test registers its photo in an empty store.
     */
    private FakeMediaProvider media;
    /** The PhotoLIfe that openWithPhoto opened. */
    private ActivityController<PhotoLIfe> screen;

    @Before
    public void setUp() {
        // Both storage permissions are granted up front, so the screens' permission checks pass
        // without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric's player needs media info for each data source. Every source here reports
        // 5000 ms and no preparation delay, so the music players prepare at once.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        media = FakeMediaProvider.install();
        // Static field: a value left by an earlier test would otherwise carry into this one.
        MyLoaders.stopCreation = false;
    }

    /** Home → gallery pick → crop → PhotoLIfe, as a user reaches it. */
    private PhotoLIfe openWithPhoto() throws Exception {
        // A 640 x 480 solid red JPEG. centrePixel later expects this red to show in the exported
        // video.
        File photo = FakeMediaProvider.photo(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null),
                "DCIM/Camera/love.jpg"), 640, 480, "red");
        // Registered so the URI returned as the pick result resolves to this file.
        Uri uri = media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, 0, System.currentTimeMillis());

        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        ShadowActivity shadowHome = shadowOf(home);
        home.findViewById(R.id.homeThemeS).performClick();
        // The first tap unpacks theme6 in the background, then asks for the pick.
        Flow.idleUntil("gallery pick", 20000, () -> shadowHome.peekNextStartedActivityForResult() != null);
        // The pick must be a plain ACTION_PICK with request code 1008, the code the home screen's
        // result handling is expected to use.
        ShadowActivity.IntentForResult pick = shadowHome.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(1008, pick.requestCode);
        // Returning the photo's URI as an OK result makes the home screen start the crop activity
        // next.
        shadowHome.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        ShadowActivity.IntentForResult crop = shadowHome.getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Started with the intent the home screen built, the crop activity is expected to finish
        // on its own with RESULT_OK.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The crop's own result code and intent go back to the home screen, which then starts
        // PhotoLIfe.
        shadowHome.receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // The controller is kept in screen so cancelledPhotoPick… can pause, stop and destroy this
        // very instance later.
        screen = Robolectric.buildActivity(PhotoLIfe.class, Flow.started(home, PhotoLIfe.class)).setup();
        PhotoLIfe photoLife = screen.get();
        // The screen must work on the cropped copy in the cache dir, not on the gallery file.
        assertEquals(new File(home.getCacheDir(), "CropImage.jpg").getAbsolutePath(), photoLife.imagePath);
        // The bundled music is copied on a thread before the screen can save.
        Flow.idleUntil("music", 10000, () -> photoLife.loaders.music != null && photoLife.mediaPlayer != null);
        return photoLife;
    }

    /** Menu save → the length row → ffmpeg; returns the saved video after SHareLife opened once. */
    private File save(PhotoLIfe photoLife, int lengthRow) {
        // The save menu item opens a dialog of video lengths. lengthRow is the id of the row to
        // tap, for example R.id.duration_s1 for 15 s.
        shadowOf(photoLife).clickMenuItem(R.id.loveMenu5);
        Dialog lengths = ShadowDialog.getLatestDialog();
        lengths.findViewById(lengthRow).performClick();
        // The screen finishes itself once ffmpeg has written the video. The 120 s limit leaves
        // room for a real encode.
        Flow.idleUntil("export", 120000, photoLife::isFinishing);
        Intent share = null;
        int shares = 0;
        // Every started activity is drained and the share starts are counted, so a second launch
        // of SHareLife fails the check below.
        for (Intent i; (i = shadowOf(photoLife).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(SHareLife.class.getName())) {
                share = i;
                shares++;
            }
        }
        assertEquals("SHareLife starts", 1, shares);
        // Opening SHareLife with the intent checks that it sets up without failing.
        Robolectric.buildActivity(SHareLife.class, share).setup();
        // The share intent carries the saved file's absolute path as EXTRA_TEXT.
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(StorageDirs.outputDir, video.getParentFile());
        // The name must be PhotoEffect_, then four digits, three word characters and four
        // two-digit groups, ending in .mp4.
        assertTrue(video.getName(), video.getName().matches("PhotoEffect_\\d{4}_\\w{3}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
        return video;
    }

    /**
     * ffprobe prints only the container duration in seconds; csv=p=0 drops the section prefix. For
     * example, "15.023000" parses to 15.023.
     */
    private static double duration(File video) throws Exception {
        // Error output is merged into the read stream, so a failing probe shows its message in the
        // assertion below.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
                video.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        assertEquals(out, 0, p.waitFor());
        return Double.parseDouble(out);
    }

    /** The (r, g, b) of the video's centre pixel at 1 s. */
    private static int[] centrePixel(File video) throws Exception {
        // Seeks to 1 s and decodes one frame. crop=2:2 keeps the centred 2 x 2 block, and that
        // block is written to stdout as raw RGB24.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", "1", "-i", video.getAbsolutePath(), "-frames:v", "1",
                "-vf", "crop=2:2", "-f", "rawvideo", "-pix_fmt", "rgb24", "-").start();
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // The first three bytes are one pixel of the centre block. & 0xff turns Java's signed
        // bytes into 0..255, so byte -1 becomes 255.
        return new int[]{rgb[0] & 0xff, rgb[1] & 0xff, rgb[2] & 0xff};
    }

    @Test
    public void photoThroughCropAndPreviewSavesFifteenSecondVideo() throws Exception {
        PhotoLIfe photoLife = openWithPhoto();
        // The frame service the screen starts runs to its end.
        Flow.runService(ImageCreatorService.class);
        // isCompleted is a static flag that the frame service sets when it has finished.
        Flow.idleUntil("frame service", 10000, () -> ImageCreatorService.isCompleted);
        File video = save(photoLife, R.id.duration_s1);
        // duration_s1 should give 15 s, within half a second of encoder rounding.
        assertEquals(15.0, duration(video), 0.5);
        // The export showed its progress, ending near 100 %.
        assertTrue(photoLife.titleText.getText().toString(), photoLife.titleText.getText().toString().matches("(9\\d|100) %"));
        int[] rgb = centrePixel(video);
        // A red photo shows high red and low blue. The thresholds leave room for compression
        // shift.
        assertTrue("red photo expected, got " + rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[0] > 180 && rgb[2] < 80);
    }

    @Test
    public void chosenLengthIsTheVideoLength() throws Exception {
        // Each save finishes its screen, so every length gets a fresh screen. duration_s2 should
        // give 30 s and duration_s3 45 s.
        assertEquals(30.0, duration(save(openWithPhoto(), R.id.duration_s2)), 0.5);
        assertEquals(45.0, duration(save(openWithPhoto(), R.id.duration_s3)), 0.5);
    }

    @Test
    public void chosenOverlayFrameIsTheOneExported() throws Exception {
        // A second frame set besides theme6: opaque blue frames d0..d5 in the frames folder.
        File frame = new File(StorageDirs.getFramesDir(RuntimeEnvironment.getApplication()), "blue");
        // Six opaque blue images, next to the bundled theme6 set.
        FakeMediaProvider.frame(frame, "blue", 6);
        PhotoLIfe photoLife = openWithPhoto();
        // The list binds its rows on later looper turns, so the test waits until row 1 exists
        // before tapping it.
        Flow.idleUntil("frame rows", 5000, () -> photoLife.effectList.findViewHolderForAdapterPosition(1) != null);
        // Row 0 is the store; row 1 is the blue frame.
        ((PhotoPickAdapter.PhotoViewHolder) photoLife.effectList.findViewHolderForAdapterPosition(1)).clickArea.performClick();

        File video = save(photoLife, R.id.duration_s1);
        // videoCommand is the ffmpeg command line. It must read the blue folder, trailing slash
        // included, as an input.
        assertTrue(photoLife.videoCommand, photoLife.videoCommand.contains(" -i " + frame.getAbsolutePath() + "/"));
        int[] rgb = centrePixel(video);
        // Blue dominating the centre shows that the opaque frame covered the red photo in the
        // output.
        assertTrue("blue frame expected, got " + rgb[0] + "," + rgb[1] + "," + rgb[2], rgb[2] > 180 && rgb[0] < 80);
    }

    @Test
    public void framesWithFewImagesOrNoImageFolderAreChosenWithoutACrash() throws Exception {
        // A frame of three images, and one with a thumbnail but no image folder.
        File frames = StorageDirs.getFramesDir(RuntimeEnvironment.getApplication());
        File few = new File(frames, "few"), bare = new File(frames, "bare");
        // few holds three blue images, and bare only a lime thumbnail with no image folder.
        FakeMediaProvider.frame(few, "blue", 3);
        FakeMediaProvider.frame(bare, "lime", 0);
        PhotoLIfe photoLife = openWithPhoto();
        for (File frame : new File[]{few, bare}) {
            // pathList holds the folder paths with a trailing slash, and a row's position equals
            // its index in that list.
            int row = PhotoPickAdapter.pathList.indexOf(frame.getAbsolutePath() + "/");
            Flow.idleUntil("frame rows", 5000, () -> photoLife.effectList.findViewHolderForAdapterPosition(row) != null);
            ((PhotoPickAdapter.PhotoViewHolder) photoLife.effectList.findViewHolderForAdapterPosition(row)).clickArea.performClick();
            // The tap is recorded as the selection even for the frame that has no images.
            assertEquals(frame.getAbsolutePath() + "/", photoLife.loaders.selectedFrame);
        }
        // The frame without images changes no overlay: the export keeps the three-image frame.
        assertEquals(few.getAbsolutePath() + "/", photoLife.loaders.themeDir);
    }

    @Test
    public void themeFolderWithoutFramesStillOpensTheScreen() throws Exception {
        // theme6 marked as unpacked, but its frame folder is empty.
        File theme = new File(StorageDirs.getThemesDir(RuntimeEnvironment.getApplication()), "theme6");
        // Only a thumbnail and an empty image folder exist, so the theme looks unpacked but offers
        // no frames.
        FakeMediaProvider.photo(new File(theme, "thumb.png"), 48, 48, "red");
        assertTrue(new File(theme, "image").mkdirs());
        PhotoLIfe photoLife = openWithPhoto();
        // The preview stays without a drawable instead of failing.
        assertNull(photoLife.previewImg.getDrawable());
    }

    @Test
    public void previewStepsOncePerTickToTheEndOfTheBarThenStops() throws Exception {
        PhotoLIfe photoLife = openWithPhoto();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // One preview tick lasts playbackSpeed × 50 ms, rounded. For example, a playbackSpeed of
        // 1.5 gives 75 ms.
        Duration tick = Duration.ofMillis(Math.round(photoLife.playbackSpeed * 50));
        int end = photoLife.seekBar.getMax();
        // Starting from the current progress + 1, each tick must advance the bar by exactly one
        // step.
        for (int step = photoLife.seekBar.getProgress() + 1; step <= end; step++) {
            looper.idleFor(tick);
            assertEquals(step, photoLife.seekBar.getProgress());
        }
        // At the last step the elapsed-time label reads the same as the total-time label.
        assertEquals(photoLife.maxTimeText.getText().toString(), photoLife.currentTimeText.getText().toString());
        // One tick past the end pauses playback and rewinds the bar to 0.
        looper.idleFor(tick);
        assertTrue(photoLife.playbackController.paused);
        assertEquals(0, photoLife.seekBar.getProgress());
    }

    @Test
    public void cancelledPhotoPickLetsCreationGoOnAndEachMusicPlayerIsReleased() throws Exception {
        PhotoLIfe photoLife = openWithPhoto();
        // The add-images button opens ChoosePicVidLife for a result.
        photoLife.findViewById(R.id.ivAddImages).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(photoLife).getNextStartedActivityForResult();
        assertEquals(ChoosePicVidLife.class.getName(), pick.intent.getComponent().getClassName());
        // A cancelled pick with no data must leave stopCreation false, so frame creation is not
        // halted.
        shadowOf(photoLife).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertFalse(MyLoaders.stopCreation);

        // A music pick replaces the player; closing the screen ends the last one.
        MediaPlayer first = photoLife.mediaPlayer;
        // The music button opens MusicLife for a result.
        photoLife.findViewById(R.id.ivMusic).performClick();
        ShadowActivity.IntentForResult music = shadowOf(photoLife).getNextStartedActivityForResult();
        assertEquals(MusicLife.class.getName(), music.intent.getComponent().getClassName());
        // An OK result with an empty intent is enough to make the screen build a new player.
        shadowOf(photoLife).receiveResult(music.intent, Activity.RESULT_OK, new Intent());
        assertNotSame(first, photoLife.mediaPlayer);
        // The replaced player must have been released, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // Destroying the screen must release the current player as well.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(photoLife.mediaPlayer).getState());
    }
}
