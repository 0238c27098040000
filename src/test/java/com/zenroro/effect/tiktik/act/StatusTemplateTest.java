/*
 * Drives the status-template flow end to end under Robolectric. The user picks the love category
 * and opens the template list served by a local TemplateServer, downloads one template, fills its
 * photo slots through StatusCropPic and exports a video, which ffprobe and ffmpeg then inspect.
 * setUp clears the static state on FeedCache, MyLoaders and StatusGalleryLife, installs
 * FakeMediaProvider, grants storage access and points the app at the server through the
 * "server_base_url" preference. The helpers openLoveList, cell and fillSlot walk the screens in
 * the order a user would. serveLoveTemplates replaces the server with one over a temporary copy of
 * chosen template folders.
 */
package com.zenroro.effect.tiktik.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.effect.tiktik.picture.crop.StatusCropPic;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.OPtionLife;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import app.gallery.VideoItem;

import feed.FeedCache;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import server.TemplateServer;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The Tik-Tik status templates, from the type choice to the created video, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatusTemplateTest {
    /**
     * The same Application the activities run in, so preferences written through it are the ones
     * they read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Gives each test a fresh root, removed afterwards; serveLoveTemplates builds its served tree
     * here.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * serveLoveTemplates can replace this, so tearDown always stops the server that is current at
     * the end.
     */
    private TemplateServer server;
    private FakeMediaProvider media;

    @Before
    public void setUp() throws Exception {
        // These statics outlive one test, so they are reset before any activity reads them;
        // otherwise an earlier test's feed, template or slot selection would show up here.
        FeedCache.json = null;
        FeedCache.response = null;
        MyLoaders.thumbPath = null;
        MyLoaders.isAdShowing = false;
        StatusGalleryLife.currentIndex = 0;
        StatusGalleryLife.fromPreview = false;
        StatusGalleryLife.thumbnailLabels = new ArrayList<>();
        StatusGalleryLife.selectedPaths = new ArrayList<>();
        StatusGalleryLife.imagePaths = new ArrayList<>();
        // The returned handle is what the tests call add on to register photos and songs with the
        // media store.
        media = FakeMediaProvider.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every data source a MediaPlayer opens during the flow reports a length of 6000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        server = TemplateServer.start(new File("stubs/server-data"), 0);
        // baseUrl() is the address the app must call; it reaches the app only through the
        // preference.
        setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setServer(String base) {
        // commit() writes synchronously, so the value is stored before the next activity is built
        // and reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("server_base_url", base).commit();
    }

    /** Status1Life → Love → Status2Life, once its list request has ended. */
    private Status2Life openLoveList() {
        // setup() runs the activity through create, start and resume, so loveImage is laid out and
        // clickable.
        Status1Life types = Robolectric.buildActivity(Status1Life.class).setup().get();
        types.loveImage.performClick();
        Status2Life list = Flow.next(types, Status2Life.class);
        // Either outcome ends the wait: a set adapter means the list loaded, and a visible static
        // errorText means it failed. This is what lets the down-server test reuse the helper.
        Flow.idleUntil("the template list", 10000,
                () -> list.themeAdapter != null || Status2Life.errorText.getVisibility() == View.VISIBLE);
        return list;
    }

    /** The list's cell for the template in the named folder, as laid out on the screen. */
    private static View cell(Status2Life list, String name) {
        // Entries can be null (the paging test shows a null row at the end while the next page
        // loads), hence the null check. The name is matched with slashes on both sides so that
        // "t2" cannot match a path such as ".../t21/...".
        for (int i = 0; i < list.themes.size(); i++) {
            if (list.themes.get(i) != null && list.themes.get(i).filterZip.contains("/" + name + "/")) {
                // A holder only exists for a laid-out position, so the list is scrolled there and
                // the looper idled before findViewHolderForAdapterPosition is called.
                list.themeRecycler.scrollToPosition(i);
                shadowOf(Looper.getMainLooper()).idle();
                return ((Status2Life.ThumbViewHolder) list.themeRecycler.findViewHolderForAdapterPosition(i)).image;
            }
        }
        // Reached only when no listed template lives in a folder of that name.
        throw new AssertionError("no template " + name);
    }

    /** Taps photo n of the album grid, runs StatusCropPic (in full-frame mode if asked) and brings its result back. */
    private void fillSlot(ActivityController<StatusGalleryLife> controller, int n, boolean fullFrame) {
        StatusGalleryLife gallery = controller.get();
        RecyclerView grid = gallery.gridRecycler;
        // Waits until the grid has at least n+1 children and child n has its thumbnail drawn, so
        // the tap lands on a loaded photo.
        Flow.idleUntil("the album grid", 10000, () -> grid.getChildCount() > n
                && ((ImageView) grid.getChildAt(n).findViewById(R.id.itemImg3)).getDrawable() != null);
        grid.getChildAt(n).findViewById(R.id.itemView2).performClick();
        // Robolectric logs every start in one list, newest last; the crop screen is the one awaited.
        Flow.idleUntil("the crop screen", 10000, () -> shadowOf(gallery).peekNextStartedActivityForResult() != null
                && shadowOf(gallery).peekNextStartedActivityForResult().intent.getComponent().getClassName().equals(StatusCropPic.class.getName()));
        // peek leaves the entry in place; get takes it, so it is not seen again on the next slot's
        // wait.
        Intent toCrop = shadowOf(gallery).getNextStartedActivityForResult().intent;
        // Pauses and stops the gallery as if StatusCropPic covered it; restart and resume below
        // bring it back after the result is in.
        controller.pause().stop();
        StatusCropPic crop = Robolectric.buildActivity(StatusCropPic.class, toCrop).setup().get();
        if (fullFrame) {
            crop.fullModeView.performClick();
            // Gives the mode switch 100 ms of looper time before the crop is submitted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        crop.submitButton.performClick();
        // StatusCropPic finishes itself once the crop is saved, so isFinishing marks the moment
        // its result is set.
        Flow.idleUntil("the crop", 10000, crop::isFinishing);
        // Hands the crop's result code and data to the gallery as the answer to toCrop, just as
        // Android would on return.
        shadowOf(gallery).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        controller.restart().resume();
    }

    /** The average colour (r, g, b) of a 40×40 square at x, y of the video's frame at the given second. */
    private static int[] colourAt(String video, int second, int x, int y) throws Exception {
        // ffmpeg seeks to the given second and takes one frame. It crops the 40×40 square at x, y
        // and scales it to 1×1, so the single pixel is the square's average, which it writes to
        // stdout as three raw rgb24 bytes.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", video, "-frames:v", "1",
                "-vf", "crop=40:40:" + x + ":" + y + ",scale=1:1", "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1").start();
        // Stdout is read to its end before waitFor, so ffmpeg never blocks on a full pipe.
        byte[] rgb = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // Java bytes are signed, so & 255 maps them back to 0–255; for example, a byte of -1
        // becomes 255.
        return new int[]{rgb[0] & 255, rgb[1] & 255, rgb[2] & 255};
    }

    /** A copy of the love templates' folder holding the given template folders, served by a fresh stand-in. */
    private void serveLoveTemplates(String... copies) throws Exception {
        File love = new File(temp.getRoot(), "LovelyStatus/a_love_1");
        for (String copy : copies) {
            String[] names = copy.split("=");
            File from = new File("stubs/server-data/LovelyStatus/a_love_1", names[0]);
            File to = new File(love, names.length > 1 ? names[1] : names[0]);
            to.mkdirs();
            // Only the files directly inside each source folder are copied.
            for (File f : from.listFiles()) {
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
        // The old server is stopped, and a new one serves the temporary root; the preference is
        // then repointed to it.
        server.stop();
        server = TemplateServer.start(temp.getRoot(), 0);
        setServer(server.baseUrl());
    }

    @Test
    public void loveTemplateIsDownloadedFilledAndCreatedAsAnMp4() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        String[] colours = {"red", "lime", "blue"};
        for (int i = 0; i < 3; i++) {
            File photo = FakeMediaProvider.photo(new File(camera, colours[i] + ".jpg"), 480, 800, colours[i]);
            // The photos are registered with 3000, 2000 and 1000 in that argument. The slot checks
            // below expect grid child n to be colours[n], because each slot is filled from the
            // grid child with its own number.
            media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, 0, 3000 - i * 1000);
        }

        Status2Life list = openLoveList();
        ImageView thumb = (ImageView) cell(list, "love_hearts");
        Flow.idleUntil("the thumbnail", 10000, () -> thumb.getDrawable() != null);
        thumb.performClick();
        StatusShown shown = Flow.next(list, StatusShown.class);
        // The preview shows the song that belongs to the chosen template.
        assertEquals("Song : Little Hearts", ((TextView) shown.findViewById(R.id.shownSong)).getText().toString());
        shown.findViewById(R.id.shownUse).performClick();
        // The next activity is started only once the download ends, so its appearance marks the
        // end of the download.
        Flow.idleUntil("the template download", 20000, () -> shadowOf(shown).peekNextStartedActivity() != null);
        MyLoaders loaders = MyLoaders.instance;
        assertEquals("100%", shown.percentText.getText().toString());
        // The downloaded template is unpacked under the base dir at Love/<template folder>, and
        // MyLoaders keeps that path as workDir.
        assertEquals(new File(StorageDirs.getBaseDir(app), "Love/love_hearts").getAbsolutePath(), loaders.workDir);

        ActivityController<StatusGalleryLife> controller =
                Robolectric.buildActivity(StatusGalleryLife.class, Flow.started(shown, StatusGalleryLife.class)).setup();
        StatusGalleryLife gallery = controller.get();
        // selectedPaths gets one entry per slot once the template's slot count is known; here that
        // is 3.
        Flow.idleUntil("the slots", 10000, () -> StatusGalleryLife.selectedPaths.size() == 3);
        assertEquals("This requires 3 images", gallery.hintText.getText().toString());
        // Slots 0 and 2 are cropped to the slot's shape; slot 1 is fitted whole over a blurred copy.
        for (int slot = 0; slot < 3; slot++) {
            fillSlot(controller, slot, slot == 1);
            // Each slot's crop is saved as .Crop/image<slot>.png at 360×640, whether or not
            // full-frame mode was used. inJustDecodeBounds reads only the size.
            File crop = new File(StorageDirs.getBaseDir(app), ".Crop/image" + slot + ".png");
            assertEquals(crop.getAbsolutePath(), StatusGalleryLife.imagePaths.get(slot));
            BitmapFactory.Options size = new BitmapFactory.Options();
            size.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(crop.getPath(), size);
            assertEquals(360, size.outWidth);
            assertEquals(640, size.outHeight);
        }

        gallery.findViewById(R.id.statusGallery5).performClick();
        // statusGallery5 starts the export. The wait ends when a dialog holding waiting5 appears,
        // which is the result dialog shown after the video is written.
        Flow.idleUntil("the video", 120000, () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.waiting5) != null);
        String output = gallery.outputPath;
        // The name must be TikTikVideo_ followed by four digits, three word characters and four
        // two-digit groups, all separated by underscores, and end in .mp4.
        assertTrue(output, new File(output).getName().matches("TikTikVideo_\\d{4}_\\w{3}_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", output).start();
        String duration = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(0, probe.waitFor());
        // Three slots of 2 s each make 6 s, with 0.2 s of tolerance for encoding.
        assertEquals(6.0, Double.parseDouble(duration), 0.2);
        // Each slot's photo shows in its own 2 s, in slot order.
        for (int slot = 0; slot < 3; slot++) {
            // Samples seconds 1, 3 and 5, which are the middle of each slot's 2 s window. For slot
            // 0 (red) the expected colour is (255, 0, 0), for lime (0, 255, 0) and for blue (0, 0,
            // 255), each channel within 40.
            int[] rgb = colourAt(output, 2 * slot + 1, 160, 300);
            for (int c = 0; c < 3; c++) {
                assertEquals(colours[slot] + " at " + (2 * slot + 1) + " s", c == slot ? 255 : 0, rgb[c], 40);
            }
        }

        Dialog result = ShadowDialog.getLatestDialog();
        // Tapping waiting5 in the result dialog opens StatusShare with the exported path.
        result.findViewById(R.id.waiting5).performClick();
        assertEquals(output, Flow.next(gallery, StatusShare.class).videoPath);
    }

    @Test
    public void slotCountComesFromSystemLogAndCreateWaitsForEverySlot() throws Exception {
        // The list claims 5 photos for love_glow; its system_log.json has 2 images.
        serveLoveTemplates("love_glow");
        // The served listing for love_glow must say 2 photos. It is written back into the served
        // tree with 5, so the list entry now claims 5.
        String listed = new String(new URL(server.baseUrl() + "LovelyStatus/a_love_1/love_normal.json").openStream().readAllBytes(), "UTF-8");
        assertTrue(listed, listed.contains("\"PhotoNumber\":\"2\""));
        Files.write(new File(temp.getRoot(), "LovelyStatus/a_love_1/love_normal.json").toPath(),
                listed.replace("\"PhotoNumber\":\"2\"", "\"PhotoNumber\":\"5\"").getBytes("UTF-8"));
        File photo = FakeMediaProvider.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 480, 800, "red");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, 0, 1000);

        Status2Life list = openLoveList();
        cell(list, "love_glow").performClick();
        StatusShown shown = Flow.next(list, StatusShown.class);
        // Before the download, the slot count comes from the list entry (5).
        assertEquals(5, MyLoaders.instance.imageCount);
        shown.findViewById(R.id.shownUse).performClick();
        Flow.idleUntil("the template download", 20000, () -> shadowOf(shown).peekNextStartedActivity() != null);
        // After the download, the count is taken from the template's own data (2), which overrides
        // the list's claim.
        assertEquals(2, MyLoaders.instance.imageCount);
        ActivityController<StatusGalleryLife> controller =
                Robolectric.buildActivity(StatusGalleryLife.class, Flow.started(shown, StatusGalleryLife.class)).setup();
        StatusGalleryLife gallery = controller.get();
        Flow.idleUntil("the slots", 10000, () -> StatusGalleryLife.selectedPaths.size() == 2);
        assertEquals("This requires 2 images", gallery.hintText.getText().toString());
        // The thumbnail strip has one item per slot.
        assertEquals(2, gallery.thumbRecycler.getAdapter().getItemCount());

        // The second slot is tapped and filled; the first stays empty and becomes the current one.
        shadowOf(Looper.getMainLooper()).idle();
        gallery.thumbRecycler.getChildAt(1).performClick();
        // Grid photo 0 goes into the slot that is current, which is slot 1 after the tap.
        fillSlot(controller, 0, false);
        assertEquals("", StatusGalleryLife.selectedPaths.get(0));
        assertTrue(StatusGalleryLife.selectedPaths.get(1).endsWith("/.Crop/image1.png"));
        // After a fill, the current slot moves to the first one still empty, here slot 0.
        assertEquals(0, StatusGalleryLife.currentIndex);

        // Create with an empty slot ("") is refused with a toast: no dialog opens and no output
        // path is set.
        gallery.findViewById(R.id.statusGallery5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please select all image first!", ShadowToast.getTextOfLatestToast());
        assertFalse(gallery.downloadDialog.isShowing());
        assertNull(gallery.outputPath);
    }

    @Test
    public void createWithNoTemplateLoadedClosesTheWaitAndSaysSo() {
        // My Videos, still empty, offers to make one: the slot screen opens with no template downloaded.
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        home.findViewById(R.id.homeCreation).performClick();
        StatusAlbum album = Flow.next(home, StatusAlbum.class);
        album.findViewById(R.id.statusGallery20).performClick();
        StatusGalleryLife gallery = Flow.next(album, StatusGalleryLife.class);
        // setUp cleared MyLoaders, so no template is loaded and the slot count reads 0.
        Flow.idleUntil("the slots", 10000, () -> gallery.hintText.getText().toString().equals("This requires 0 images"));

        gallery.findViewById(R.id.statusGallery5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The export cannot start: the wait dialog is closed again and the same message as a
        // failed export is shown.
        assertFalse(gallery.downloadDialog.isShowing());
        assertEquals("Device Does not Support. Please Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedExportClosesTheDialogAndSaysSo() throws Exception {
        File photo = FakeMediaProvider.photo(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/a.jpg"), 480, 800, "red");
        media.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo, 0, 1000);
        Status2Life list = openLoveList();
        cell(list, "love_glow").performClick();
        StatusShown shown = Flow.next(list, StatusShown.class);
        shown.findViewById(R.id.shownUse).performClick();
        Flow.idleUntil("the template download", 20000, () -> shadowOf(shown).peekNextStartedActivity() != null);
        ActivityController<StatusGalleryLife> controller =
                Robolectric.buildActivity(StatusGalleryLife.class, Flow.started(shown, StatusGalleryLife.class)).setup();
        StatusGalleryLife gallery = controller.get();
        Flow.idleUntil("the slots", 10000, () -> StatusGalleryLife.selectedPaths.size() == 2);
        // Only one photo exists, so grid child 0 fills both slots; each fill moves the current
        // slot to the next empty one.
        fillSlot(controller, 0, false);
        fillSlot(controller, 0, false);

        // The video can't be written (a file holds the save folder's name), so ffmpeg fails.
        File saveDir = StorageDirs.getSaveDir(app);
        // Both steps must succeed: the folder is removed and a plain file takes its name, so the
        // video cannot be written there.
        assertTrue(saveDir.delete() && saveDir.createNewFile());
        gallery.findViewById(R.id.statusGallery5).performClick();
        // The dialog opens as soon as create is tapped, before ffmpeg runs.
        assertTrue(gallery.downloadDialog.isShowing());
        Flow.idleUntil("the export's end", 60000, () -> !gallery.downloadDialog.isShowing());
        assertEquals("Device Does not Support. Please Try Again", ShadowToast.getTextOfLatestToast());
        // The latest dialog is not the result dialog, so a failed export never offers the share
        // step.
        assertNull(ShadowDialog.getLatestDialog().findViewById(R.id.waiting5));
    }

    @Test
    public void listShowsTenTemplatesThenLoadsTheRestOnScrolling() throws Exception {
        String[] copies = new String[12];
        for (int i = 0; i < copies.length; i++) {
            // Twelve copies of love_hearts named t10 to t21, so every folder name has the same
            // length.
            copies[i] = "love_hearts=t" + (10 + i);
        }
        serveLoveTemplates(copies);
        Status2Life list = openLoveList();
        // The first page holds 10 templates.
        assertEquals(10, list.themes.size());
        RecyclerView recycler = list.themeRecycler;
        recycler.scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the last loaded row appends a null row while the next page is fetched.
        assertNull(list.themes.get(10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the fetch the null row is replaced by the remaining 2 templates, for 12 in all.
        assertEquals(12, list.themes.size());
        Set<String> zips = new HashSet<>();
        for (VideoItem item : list.themes) {
            zips.add(item.filterZip);
        }
        // Twelve distinct zip paths show that the two pages do not overlap.
        assertEquals(12, zips.size());
        // The last page is in: scrolling to the end asks for no more.
        recycler.scrollToPosition(11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, list.themes.size());
        // With the last page loaded, loading stays true, which is why a further scroll asks for
        // nothing more.
        assertTrue(list.themeAdapter.loading);
        cell(list, "t21").performClick();
        Flow.started(list, StatusShown.class);
        // Tapping a row from the second page hands that template's zip path to MyLoaders.
        assertTrue(MyLoaders.instance.filterZip.endsWith("/t21/love_hearts.zip"));
    }

    @Test
    public void downServerOrNoNetworkShowsTheNoInternetBlock() {
        // An address where no server answers, so the list request fails.
        setServer("http://127.0.0.1:1/");
        Status2Life down = openLoveList();
        assertEquals(View.VISIBLE, Status2Life.errorText.getVisibility());
        assertNull(down.themeAdapter);

        // With no active network the list shows the no-internet toast and the same error block,
        // and no adapter is set.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Status2Life offline = openLoveList();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Application has no internet access", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Status2Life.errorText.getVisibility());
        assertNull(offline.themeAdapter);
    }
}
