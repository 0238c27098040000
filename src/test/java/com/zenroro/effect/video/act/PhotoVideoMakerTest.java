/*
 * Runs the multi-photo video maker end to end under Robolectric: home button, photo chooser, order
 * editor, preview with its frame service, export screen and share screen, plus the background
 * export service on its own. setUp puts three solid-colour photos in the media store with falling
 * dates and resets the static flags of MyLoaders and EffService, since those keep their values
 * from earlier tests. MyLoaders.instance is the state the screens share: the selected images, the
 * generated frames, the theme, the music and the chosen frame set, and the tests read and write it
 * directly. Frames are checked by their centre pixel and saved videos by ffprobe, so ffmpeg tools
 * must be on the PATH.
 */
package com.zenroro.effect.video.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.maker.gallery.BackgroundAdapter;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.service.EffService;
import com.zenroro.effect.video.service.SinglePhotoCreateVideoService;
import com.zenroro.effect.video.store.ThemeEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import model.AudioTrack;
import model.VideoItem;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The multi-photo video maker, from the home button to the saved video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoVideoMakerTest {
    /**
     * COLOURS and RGB line up by index: photo i is painted COLOURS[i] and its frames should be
     * centred on RGB[i]. The checks rely on "lime" painting the same full green as Color.GREEN.
     */
    private static final String[] COLOURS = {"red", "lime", "blue"};
    private static final int[] RGB = {Color.RED, Color.GREEN, Color.BLUE};

    private FakeMediaProvider media;
    /**
     * Filled by setUp in the order red, lime, blue.
     */
    private final File[] photos = new File[3];

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // These statics survive between tests in the same JVM, so each test starts from known
        // values.
        MyLoaders.stopCreation = false;
        MyLoaders.editPending = false;
        MyLoaders.effectSelected = false;
        // Reset to true because the static keeps whatever value the last test left.
        EffService.isCompleted = true;
        media = FakeMediaProvider.install();
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        for (int i = 0; i < 3; i++) {
            // Each photo is 640 x 480 and named after its colour.
            photos[i] = FakeMediaProvider.photo(new File(camera, COLOURS[i] + ".jpg"), 640, 480, COLOURS[i]);
            // Newest first in the album grid: red, lime, blue.
            media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photos[i], 0, 3000_000L - i * 1000_000L);
        }
    }

    @Test
    public void threePhotosChosenOrderedAndExportedGiveTheSavedVideo() throws Exception {
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        // The multi-photo home button first unpacks theme6 and then opens the chooser, hence the
        // long wait.
        home.findViewById(R.id.homeThemeM).performClick();
        Flow.idleUntil("theme6 unpacked and the chooser opened", 20000,
                () -> shadowOf(home).peekNextStartedActivity() != null);
        assertTrue(new File(StorageDirs.getThemesDir(home), "theme6/thumb.png").isFile());

        // Flow.next gives the ChoosePicVidLife activity that home started.
        ChoosePicVidLife choose = Flow.next(home, ChoosePicVidLife.class);
        idle();
        for (int i = 0; i < 3; i++) {
            // Tapping the first three album rows selects red, lime and blue in that order.
            click(choose.subMenuList, i, R.id.itemView2);
        }
        idle();
        // totalSelectedText is static, so it is read from the class rather than the activity.
        assertEquals("3", ChoosePicVidLife.totalSelectedText.getText().toString());
        // Row 0 shows its place in the selection, which is "1".
        assertEquals("1", ((TextView) choose.subMenuList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.duration1)).getText().toString());
        shadowOf(choose).clickMenuItem(R.id.loveMenu5);

        EditPicLife edit = Flow.next(choose, EditPicLife.class);
        idle();
        // Drag the first image onto the second: lime, red, blue.
        edit.dragCallback.onMoved(edit.imageList, holder(edit.imageList, 0), 0, holder(edit.imageList, 1), 1, 0, 0);
        // A null holder with action state 0 (idle) is how a drag ends on release, and the new
        // order is expected to take effect then.
        edit.dragCallback.onSelectedChanged(null, 0);
        shadowOf(edit).clickMenuItem(R.id.loveMenu5);

        VidMakerLife maker = Flow.next(edit, VidMakerLife.class);
        // Runs the frame service that VidMakerLife asked for. The wait below ends when it marks
        // itself completed.
        Flow.runService(EffService.class);
        Flow.idleUntil("the frames", 60000, () -> EffService.isCompleted);
        MyLoaders loaders = MyLoaders.instance;
        // 30 frames for each of the two steps between three images; each step starts on its image.
        assertEquals(60, loaders.imageFiles.size());
        // The preview bar has one step per generated frame.
        assertEquals(60, maker.seekBar.getMax());
        // After the drag lime comes first, red starts the second step at frame 30, and blue closes
        // the last step at frame 59.
        assertCentre(RGB[1], loaders.imageFiles.get(0));
        assertCentre(RGB[0], loaders.imageFiles.get(30));
        assertCentre(RGB[2], loaders.imageFiles.get(59));
        // The total of two steps of 2 s each is shown as 00:04.
        assertEquals("00:04", maker.totalTimeText.getText().toString());

        shadowOf(maker).clickMenuItem(R.id.loveMenu5);
        VidDwnLife export = Flow.next(maker, VidDwnLife.class);
        Flow.idleUntil("the export", 120000, export::isFinishing);
        // No toast means the export reported no error.
        assertNull(ShadowToast.getTextOfLatestToast());
        Intent share = Flow.started(export, SHareLife.class);
        File video = new File(share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(StorageDirs.outputDir, video.getParentFile());
        assertTrue(video.getName(), video.getName().matches("VideoMaker_\\d{4}_\\w{3}_\\d{2}_\\d{2}_\\d{2}_\\d{2}\\.mp4"));
        // Two steps of 2 seconds per image, with the music.
        assertEquals(4.0, Double.parseDouble(probe(video, "format=duration")), 0.15);
        // probe prints one line per stream, so one video and one audio stream give "video\naudio".
        assertEquals("video\naudio", probe(video, "stream=codec_type"));
        // A finished export empties the selection for the next video.
        assertTrue(loaders.selectedImages.isEmpty());

        SHareLife shareLife = Robolectric.buildActivity(SHareLife.class, share).setup().get();
        assertEquals(video.getAbsolutePath(), shareLife.videoFile.getAbsolutePath());
        // The share screen must stay open on a valid file.
        assertFalse(shareLife.isFinishing());
    }

    @Test
    public void nextRefusesFewerThanThreePhotos() {
        // This test skips the home screen, so it starts the selection here.
        MyLoaders.instance.startNewSelection();
        ChoosePicVidLife choose = Robolectric.buildActivity(ChoosePicVidLife.class).setup().get();
        idle();
        for (int i = 0; i < 3; i++) {
            click(choose.subMenuList, i, R.id.itemView2);
        }
        idle();
        // The selected grid's cross takes one off again.
        click(choose.selectedImagesList, 2, R.id.itemImg6);
        idle();
        assertEquals(2, MyLoaders.instance.selectedImages.size());
        assertEquals("2", ChoosePicVidLife.totalSelectedText.getText().toString());

        shadowOf(choose).clickMenuItem(R.id.loveMenu5);
        // Two photos are too few; the chooser must refuse with this exact toast.
        assertEquals("Select more than 2 Images for create video", ShadowToast.getTextOfLatestToast());
        // Nothing is started and the chooser stays open.
        assertNull(shadowOf(choose).getNextStartedActivity());
        assertFalse(choose.isFinishing());
    }

    @Test
    public void aChangeOfOrderOrThemeRemakesTheFrames() throws Exception {
        MyLoaders loaders = MyLoaders.instance;
        // The selection is filled directly as red, lime, blue, skipping the chooser.
        for (File photo : photos) {
            VideoItem item = new VideoItem();
            item.path = photo.getAbsolutePath();
            loaders.selectedImages.add(item);
        }
        // Kept so the test can pick a different theme and check that this theme's frame cache is
        // removed.
        ThemeEntry first = loaders.currentTheme;
        VidMakerLife maker = Robolectric.buildActivity(VidMakerLife.class).setup().get();
        Flow.runService(EffService.class);
        Flow.idleUntil("the frames", 60000, () -> EffService.isCompleted);
        // With no reordering, the red photo opens the preview.
        assertCentre(RGB[0], loaders.imageFiles.get(0));

        // Order: the editor opened from the preview moves blue before lime.
        maker.findViewById(R.id.ivEditImages).performClick();
        Intent editIntent = Flow.started(maker, EditPicLife.class);
        EditPicLife edit = Robolectric.buildActivity(EditPicLife.class, editIntent).setup().get();
        idle();
        // Moving row 2 onto row 1 gives red, blue, lime.
        edit.dragCallback.onMoved(edit.imageList, holder(edit.imageList, 2), 2, holder(edit.imageList, 1), 1, 0, 0);
        shadowOf(edit).clickMenuItem(R.id.loveMenu5);
        assertTrue(edit.isFinishing());
        // Passing the editor's result back to the preview is expected to trigger a fresh frame
        // run.
        shadowOf(maker).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Flow.runService(EffService.class);
        Flow.idleUntil("the frames in the new order", 60000, () -> EffService.isCompleted);
        assertEquals(60, loaders.imageFiles.size());
        assertCentre(RGB[0], loaders.imageFiles.get(0));
        assertCentre(RGB[2], loaders.imageFiles.get(30));
        assertCentre(RGB[1], loaders.imageFiles.get(59));

        // Theme: another row of the animation list.
        idle();
        int other = first.ordinal() == 0 ? 1 : 0;
        click(maker.typeList, other, R.id.itemView2);
        // Switching themes shows animationDialog, which closes when the new theme is ready.
        Flow.idleUntil("the theme switch", 20000, () -> !maker.animationDialog.isShowing());
        Flow.runService(EffService.class);
        Flow.idleUntil("the frames of the new theme", 60000, () -> EffService.isCompleted);
        ThemeEntry second = ThemeEntry.values()[other];
        assertEquals(second, loaders.currentTheme);
        assertEquals(60, loaders.imageFiles.size());
        for (String frame : loaders.imageFiles) {
            // Every frame lives in a folder named after the new theme, so no frame of the old
            // theme is left in the list.
            assertEquals(second.name(), new File(frame).getParentFile().getName());
        }
        // The old theme's frame cache folder is deleted by the switch.
        assertFalse(new File(StorageDirs.getFrameCacheDir(maker), first.name()).exists());
        // The preview plays the new theme from its start.
        assertEquals(0, maker.seekBar.getProgress());
        // One second of main-looper time must move the preview forward from 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(maker.seekBar.getProgress() > 0);
    }

    @Test
    public void theBackgroundExportWaitsForTheWholeVideoOfThisRun() throws Exception {
        MyLoaders loaders = MyLoaders.instance;
        File temp = StorageDirs.getTempDir(loaders);
        // An earlier run's frame list is left over.
        Files.write(new File(temp, "video.txt").toPath(), ("file '" + photos[0] + "'\n").getBytes());
        for (File photo : photos) {
            loaders.imageFiles.add(photo.getAbsolutePath());
        }
        // No music: this run's three frames at 15 fps come out as five at 30 fps.
        exportInBackground();
        // A stale list would give a different frame count than this run's five.
        assertEquals("5", probe(savedVideo(), "stream=nb_frames"));

        // With music at 1 second per image: 120 frames of 30 fps, cut at 1 * 3 - 1 = 2 seconds.
        loaders.music = new AudioTrack();
        // The path is relative to the working directory, so the test expects to run from the
        // module root.
        loaders.music.path = new File("src/main/res/raw/backmusic1.mp3").getAbsolutePath();
        loaders.music.duration = 5000;
        loaders.imageDuration = 1.0f;
        // imageDuration × imageCount gives the cut point, following the comment above.
        loaders.imageCount = 3;
        for (int i = 0; i < 120; i++) {
            // i / 40 spreads the 120 frames: frames 0–39 show photo 0, 40–79 photo 1 and 80–119
            // photo 2.
            loaders.imageFiles.add(photos[i / 40].getAbsolutePath());
        }
        exportInBackground();
        assertEquals(2.0, Double.parseDouble(probe(savedVideo(), "format=duration")), 0.15);
    }

    private static void exportInBackground() {
        // Calls onHandleIntent directly on the test thread, so the export has finished when this
        // returns.
        Robolectric.buildService(SinglePhotoCreateVideoService.class).create().get().onHandleIntent(new Intent());
    }

    private static File savedVideo() {
        // Exactly one file may be in the output folder, and that file is returned.
        File[] saved = StorageDirs.outputDir.listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void bordersWithFewImagesOrNoImageFolderAreChosenWithoutACrash() throws Exception {
        // A border of three images, and one with a thumbnail but no image folder.
        File frames = StorageDirs.getFramesDir(RuntimeEnvironment.getApplication());
        File few = new File(frames, "few"), bare = new File(frames, "bare");
        // few holds three blue images, and bare only a lime thumbnail with no image folder.
        FakeMediaProvider.frame(few, "blue", 3);
        FakeMediaProvider.frame(bare, "lime", 0);
        MyLoaders loaders = MyLoaders.instance;
        for (File photo : photos) {
            VideoItem item = new VideoItem();
            item.path = photo.getAbsolutePath();
            loaders.selectedImages.add(item);
        }
        VidMakerLife maker = Robolectric.buildActivity(VidMakerLife.class).setup().get();
        idle();
        for (File frame : new File[]{bare, few}) {
            // paths holds folder paths with a trailing slash, and a row's position is its index
            // there. bare is tapped first and few last.
            click(maker.effectsList, BackgroundAdapter.paths.indexOf(frame.getAbsolutePath() + "/"), R.id.itemView2);
            assertEquals(frame.getAbsolutePath() + "/", loaders.selectedFrame);
        }
        // The three-image border plays in the preview.
        assertTrue(maker.usePictures);
        assertEquals(3, maker.imagePaths.size());
    }

    private static void idle() {
        // Runs every task already queued on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        // Null when the row is not laid out, for example when it is off screen. The error names
        // the position.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("no row " + position + " laid out");
        }
        return holder;
    }

    private static void click(RecyclerView list, int position, int viewId) {
        holder(list, position).itemView.findViewById(viewId).performClick();
        // Idling after the click lets the work the click posted run before the test checks the
        // result.
        idle();
    }

    private static void assertCentre(int colour, String frame) {
        // The centre pixel of the decoded frame is compared per channel with a tolerance of 40.
        // Pure red (255, 0, 0) passes anywhere from (215, 0, 0) to (255, 40, 40), which leaves
        // room for JPEG and scaling error.
        Bitmap bitmap = BitmapFactory.decodeFile(frame);
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        String message = frame + " centre " + Integer.toHexString(pixel);
        assertEquals(message, Color.red(colour), Color.red(pixel), 40);
        assertEquals(message, Color.green(colour), Color.green(pixel), 40);
        assertEquals(message, Color.blue(colour), Color.blue(pixel), 40);
    }

    private static String probe(File video, String entries) throws Exception {
        // Unlike PhotoEffectTest's duration, this does not check the exit status. The output comes
        // back trimmed, with one line per entry.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0",
                video.getAbsolutePath()).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return out;
    }
}
