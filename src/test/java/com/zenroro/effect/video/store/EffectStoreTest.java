/*
 * Tests the effect store screen, WebLife, against a local TemplateServer that serves
 * stubs/server-data, reached from the frame lists of VidMakerLife and PhotoLIfe. A downloaded
 * effect is then checked in the preview selection and in the exported video. setUp clears the
 * static store and effect state, starts the server on a free port and writes its base URL into the
 * default shared preferences under server_base_url; tearDown stops it. Store rows are found by
 * their name label and checked by their action label: Download, Apply or Get Now. Failure cases
 * run their own HttpServer or point the setting at a closed port or at no value.
 */
package com.zenroro.effect.video.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.maker.gallery.PhotoPickAdapter;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.PhotoLIfe;
import com.zenroro.effect.video.act.VidDwnLife;
import com.zenroro.effect.video.act.VidMakerLife;
import com.zenroro.effect.video.service.EffService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import app.checkbox.MaterialCheckBox;
import common.RemoteConfig;
import data.EffectData;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import model.VideoItem;
import server.TemplateServer;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The effect store (WebLife) against the server stand-in, from VidMakerLife's border list to the export. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectStoreTest {
    /**
     * The application context, used for preferences, folders and the package manager.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private TemplateServer server;

    @Before
    public void setUp() throws Exception {
        // Static store state from an earlier test would otherwise change what the list shows.
        RemoteConfig.jsonObject = null;
        EffectData.showImages.clear();
        MyLoaders.effectSelected = false;
        MyLoaders.effectPath = null;
        // Port 0 lets the system choose a free port, and baseUrl reports the address actually
        // used.
        server = TemplateServer.start(new File("stubs/server-data"), 0);
        setServer(server.baseUrl());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void setServer(String base) {
        // commit writes the value before returning, so a store created right after reads the new
        // address.
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("server_base_url", base).commit();
    }

    /** WebLife once its list request has ended. */
    private WebLife openStore(WebLife store) {
        // adapter is set once the list request has ended, even when it fails. The offline test
        // still finds an empty adapter after a closed-port attempt.
        Flow.idleUntil("the effect list", 10000, () -> store.adapter != null);
        return store;
    }

    /** The grid row showing the named effect, as laid out on the screen. */
    private static View row(WebLife store, String name) {
        // Only rows currently attached to the grid are searched, so the named effect must be on
        // screen.
        GridView grid = store.gridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            View row = grid.getChildAt(i);
            // itemTxt9 holds the effect's name.
            if (name.equals(((TextView) row.findViewById(R.id.itemTxt9)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static String label(View row) {
        // itemTxt8 holds the row's action label.
        return ((TextView) row.findViewById(R.id.itemTxt8)).getText().toString();
    }

    /** Downloads heart_red from the open store and applies it; returns its folder. */
    private File downloadAndApply(WebLife store) {
        View heart = row(store, "heart_red");
        assertEquals("Download", label(heart));
        ImageView thumb = heart.findViewById(R.id.itemImg7);
        // The test waits for the thumbnail to load before tapping, so the tap lands on a fully
        // bound row.
        Flow.idleUntil("the thumbnail", 10000, () -> thumb.getDrawable() != null);
        heart.performClick();
        File dir = new File(StorageDirs.getFramesDir(ctx), "heart_red");
        // The progress dialog hides when the download and unpacking end.
        Flow.idleUntil("the download", 10000, () -> !store.fetchDialog.isShowing());
        assertEquals("Downloading Effect : 100%", store.dialogProgressText.getText().toString());
        // The zip is unpacked into the effect's folder, up to d5.png, and then removed.
        assertTrue(new File(dir, "image/d5.png").isFile());
        assertFalse(new File(StorageDirs.getFramesDir(ctx), "heart_red.zip").exists());
        // Idling lets the grid rebind. The row is looked up again because its view may have been
        // replaced.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        heart = row(store, "heart_red");
        assertEquals("Apply", label(heart));
        // Apply records the effect and closes the store.
        heart.performClick();
        assertTrue(store.isFinishing());
        return dir;
    }

    @Test
    public void freeEffectIsDownloadedAppliedAndOverlaidOnTheExport() throws Exception {
        MyLoaders loaders = MyLoaders.instance;
        ActivityController<VidMakerLife> maker = openMakerWithThreePhotos();
        VidMakerLife vm = maker.get();
        Flow.runService(EffService.class);
        // The export needs both the frames and the copied music, so the wait covers both.
        Flow.idleUntil("frames and music", 60000, () -> EffService.isCompleted && loaders.music != null);

        // Border list: row 0 is the store, row 1 "none", whose MaterialCheckBox is checked.
        RecyclerView borders = vm.effectsList;
        CheckBox none = borders.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.itemChk1);
        assertTrue(none instanceof MaterialCheckBox);
        assertTrue(none.isChecked());
        // The store row at position 0 is never shown as checked.
        assertFalse(((CheckBox) borders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemChk1)).isChecked());
        borders.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemView2).performClick();
        // Paused and stopped as the store covers it; restart and resume below bring it back the
        // way the system would.
        maker.pause().stop();
        WebLife store = openStore(Flow.next(vm, WebLife.class));
        // webLayout, the no-internet block, stays hidden when the list has loaded.
        assertEquals(View.GONE, store.webLayout.getVisibility());

        File dir = downloadAndApply(store);

        maker.restart().resume();
        // The applied effect becomes the chosen frame as its folder path plus a trailing slash.
        assertEquals(dir.getAbsolutePath() + "/", loaders.selectedFrame);
        // The menu handler is called directly with a RoboMenuItem for the save item.
        vm.onOptionsItemSelected(new RoboMenuItem(R.id.loveMenu5));
        VidDwnLife export = Flow.next(vm, VidDwnLife.class);
        Flow.idleUntil("the export", 90000, export::isFinishing);
        // The trailing slash of selectedFrame followed by "/image" gives the double slash. "-loop
        // 1" and the d%d pattern feed the effect's pictures as a looped input.
        assertTrue(export.videoCommand, export.videoCommand.contains(" -loop 1 -i " + dir.getAbsolutePath() + "//image/d%d.png "));
        assertTrue(export.videoCommand.contains("-filter_complex overlay=0:0"));
        // The photos are plain colours: the heart drawn over the middle of the first frame proves the overlay.
        Process frame = new ProcessBuilder("ffmpeg", "-v", "error", "-i", export.outputPath, "-frames:v", "1",
                "-f", "rawvideo", "-pix_fmt", "rgb24", "pipe:1").start();
        byte[] rgb = frame.getInputStream().readAllBytes();
        assertEquals(0, frame.waitFor());
        // The video is taken to be 480 pixels wide, like the 480 x 480 photos, and a pixel's
        // offset is (y × 480 + x) × 3. The centre (240, 240) is at byte 346320 and the corner (20,
        // 20) at byte 28860; + 2 picks the blue byte.
        int centre = (240 * 480 + 240) * 3, corner = (20 * 480 + 20) * 3;
        // The first frame comes from the red photo, so blue is near zero everywhere unless the
        // heart is drawn. A blue difference over 40 between centre and corner shows the overlay.
        assertTrue(Math.abs((rgb[centre + 2] & 255) - (rgb[corner + 2] & 255)) > 40);
    }

    /** The video maker over a red, a green and a blue photo, with no frame chosen. */
    private ActivityController<VidMakerLife> openMakerWithThreePhotos() throws Exception {
        MyLoaders loaders = MyLoaders.instance;
        // Clears earlier selections, then picks "none" so no frame set is active before the store.
        loaders.reset();
        loaders.selectedFrame = "none";
        for (String colour : new String[]{"red", "green", "blue"}) {
            VideoItem item = new VideoItem();
            // 480 x 480 photos, matching the pixel offsets used in the overlay check.
            item.path = FakeMediaProvider.photo(new File(ctx.getCacheDir(), colour + ".jpg"), 480, 480, colour).getAbsolutePath();
            loaders.selectedImages.add(item);
        }
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        return Robolectric.buildActivity(VidMakerLife.class).setup();
    }

    /** An effect of fewer than six pictures is applied from the store. */
    @Test
    public void effectOfFewerPicturesIsApplied() throws Exception {
        // heart_red as an earlier download left it, with three pictures.
        File heart = new File(StorageDirs.getFramesDir(ctx), "heart_red");
        // Only three pictures, as if an earlier download had left them.
        FakeMediaProvider.frame(heart, "red", 3);
        MyLoaders loaders = MyLoaders.instance;
        ActivityController<VidMakerLife> maker = openMakerWithThreePhotos();
        VidMakerLife vm = maker.get();
        // Row 0 of the border list opens the store.
        vm.effectsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemView2).performClick();
        maker.pause().stop();
        WebLife store = openStore(Flow.next(vm, WebLife.class));
        View row = row(store, "heart_red");
        // The folder already exists, so the store offers Apply and downloads nothing.
        assertEquals("Apply", label(row));
        row.performClick();
        maker.restart().resume();
        assertEquals(heart.getAbsolutePath() + "/", loaders.selectedFrame);
        // usePictures shows the preview plays the effect's pictures despite there being fewer than
        // six.
        assertTrue(vm.usePictures);
    }

    @Test
    public void effectAppliedInPhotoLifeIsTheTickedFrameUntilAnotherIsTapped() throws Exception {
        // The home screen's unpacked theme6, and a blue frame set in the frames folder.
        File blue = new File(StorageDirs.getFramesDir(ctx), "blue");
        FakeMediaProvider.photo(new File(blue, "thumb.png"), 48, 48, "blue");
        for (int i = 0; i < 6; i++) {
            FakeMediaProvider.photo(new File(blue, "image/d" + i + ".png"), 480, 480, "blue");
            // theme6 also gets six red pictures, as the home screen would have unpacked them.
            FakeMediaProvider.photo(new File(StorageDirs.getThemesDir(ctx), "theme6/image/d" + i + ".png"), 480, 480, "red");
        }
        MyLoaders loaders = MyLoaders.instance;
        loaders.reset();
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        // The photo is passed under the strIMagePath extra, the key the screen reads the cropped
        // image from.
        String photo = FakeMediaProvider.photo(new File(ctx.getCacheDir(), "CropImage.jpg"), 480, 480, "red").getAbsolutePath();
        ActivityController<PhotoLIfe> controller = Robolectric.buildActivity(PhotoLIfe.class,
                new Intent(ctx, PhotoLIfe.class).putExtra("strIMagePath", photo)).setup();
        PhotoLIfe photoLife = controller.get();
        frameRow(photoLife, blue.getAbsolutePath() + "/").clickArea.performClick();
        // Tapping a row makes its folder the overlay at once.
        assertEquals(blue.getAbsolutePath() + "/", loaders.themeDir);

        // The "store" entry in pathList is the row that opens WebLife.
        frameRow(photoLife, "store").clickArea.performClick();
        controller.pause().stop();
        File heart = downloadAndApply(openStore(Flow.next(photoLife, WebLife.class)));
        controller.restart().resume();
        assertEquals(heart.getAbsolutePath() + "/", loaders.themeDir);
        // After the store closes, the applied effect is both the overlay and the only checked row.
        assertTrue(frameRow(photoLife, heart.getAbsolutePath() + "/").checkBox.isChecked());
        assertFalse(frameRow(photoLife, blue.getAbsolutePath() + "/").checkBox.isChecked());

        // Tapping another row takes the overlay back from the applied effect.
        frameRow(photoLife, blue.getAbsolutePath() + "/").clickArea.performClick();
        assertEquals(blue.getAbsolutePath() + "/", loaders.themeDir);
    }

    /** PhotoLIfe's frame-list row for the path. */
    private static PhotoPickAdapter.PhotoViewHolder frameRow(PhotoLIfe photoLife, String path) {
        // pathList index equals the row's position. The wait covers rows that are bound late.
        int position = PhotoPickAdapter.pathList.indexOf(path);
        Flow.idleUntil("frame rows", 5000, () -> photoLife.effectList.findViewHolderForAdapterPosition(position) != null);
        return (PhotoPickAdapter.PhotoViewHolder) photoLife.effectList.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void lockedEffectDownloadsOnlyWithItsPackage() {
        // The store opened on its own, without a maker screen behind it.
        WebLife store = openStore(Robolectric.buildActivity(WebLife.class).setup().get());
        File dir = new File(StorageDirs.getFramesDir(ctx), "star_gold");
        View star = row(store, "star_gold");
        // Get Now marks an effect as locked.
        assertEquals("Get Now", label(star));
        star.performClick();
        assertEquals("This effect is locked", ShadowToast.getTextOfLatestToast());
        // A locked tap shows only the toast: no dialog opens and no folder is created.
        assertFalse(store.fetchDialog.isShowing());
        assertFalse(dir.exists());

        PackageInfo pack = new PackageInfo();
        pack.packageName = "com.example.lovefx.starpack";
        // Once the shadow package manager reports the effect's package as installed, the same tap
        // downloads it.
        shadowOf(ctx.getPackageManager()).installPackage(pack);
        star.performClick();
        // The thumbnail appearing and the dialog closing together mean the download finished.
        Flow.idleUntil("the download", 10000, () -> new File(dir, "thumb.png").isFile() && !store.fetchDialog.isShowing());
    }

    @Test
    public void aDroppedDownloadEndsWithANoticeAndNoEffect() throws Exception {
        // A server whose connection drops halfway through the effect's zip.
        HttpServer dropping = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + dropping.getAddress().getPort() + "/";
        // The real list is fetched from TemplateServer and its URLs are rewritten to this server,
        // so the zip request comes here.
        String list = new String(new URL(server.baseUrl() + "LovePhotoEffects/love.json").openStream().readAllBytes(), "UTF-8");
        byte[] zip = Files.readAllBytes(new File("stubs/server-data/LovePhotoEffects/heart_red/heart_red.zip").toPath());
        dropping.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().endsWith(".json")) {
                byte[] body = list.replace(server.baseUrl(), base).getBytes("UTF-8");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            } else {
                // Length 0 means a chunked body. After half the zip, the thrown exception ends the
                // exchange before the body is complete.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(zip, 0, zip.length / 2);
                exchange.getResponseBody().flush();
                throw new IOException("connection dropped");
            }
        });
        dropping.start();
        try {
            setServer(base);
            WebLife store = openStore(Robolectric.buildActivity(WebLife.class).setup().get());
            row(store, "heart_red").performClick();
            // The progress dialog must appear as soon as the download starts.
            assertTrue(store.fetchDialog.isShowing());
            Flow.idleUntil("the download's end", 10000, () -> !store.fetchDialog.isShowing());
            assertEquals("Download failed. Please Try Again", ShadowToast.getTextOfLatestToast());
            // The half-written effect leaves no folder behind.
            assertFalse(new File(StorageDirs.getFramesDir(ctx), "heart_red").exists());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // After rebinding, the row offers Download again.
            assertEquals("Download", label(row(store, "heart_red")));
        } finally {
            // Stops with no grace period, even when an assertion fails.
            dropping.stop(0);
        }
    }

    @Test
    public void offlineOrUnreachableServerShowsTheNoInternetBlock() {
        // A closed port, and no setting: the hidden address (undecodable here) opens no connection at all.
        for (String base : new String[]{"http://127.0.0.1:1/", null}) {
            setServer(base);
            WebLife store = openStore(Robolectric.buildActivity(WebLife.class).setup().get());
            // The request ends with an empty adapter and the no-internet block shown.
            assertEquals(0, store.adapter.getCount());
            assertEquals(View.VISIBLE, store.webLayout.getVisibility());
        }

        // A null active network is how the shadow reports being offline.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WebLife offline = Robolectric.buildActivity(WebLife.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Application has no internet access", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, offline.webLayout.getVisibility());
        assertEquals(View.VISIBLE, offline.statusText.getVisibility());
        // Offline, the store never creates an adapter, and the toast and status text explain why.
        assertNull(offline.adapter);
    }
}
