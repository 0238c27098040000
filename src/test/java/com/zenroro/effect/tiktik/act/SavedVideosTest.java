/*
 * Drives the saved-videos flow end to end under Robolectric. ffmpeg writes real mp4 files into the
 * save folder, and each file is also registered in a fake media provider. The home screen then
 * opens StatusAlbum, and the test checks its list, playback in SHareLife, sharing and deleting.
 * setUp puts the public Movies folder inside external storage, grants storage permissions, gives
 * every MediaPlayer a 2000 ms length and resets the rating counter, so each test starts the same
 * way.
 */
package com.zenroro.effect.tiktik.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.effect.video.act.OPtionLife;
import com.zenroro.effect.video.act.SHareLife;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Map;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;
import utils.NetworkUtils;

/** The saved videos, played and shared in SHareLife. */
@RunWith(RobolectricTestRunner.class)
public class SavedVideosTest {
    private Application app;
    private FakeMediaProvider media;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The media rows that video() adds, and that the test later queries through the
        // ContentResolver, live in this provider.
        media = FakeMediaProvider.install();
        // As on a device, the public Movies folder lies inside external storage (which the
        // FileProvider's external-path serves); Robolectric keeps the two apart.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Cleared here too, because the Movies folder path has just changed and a root cached by
        // an earlier test would point elsewhere.
        clearFileProviderCache();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every MediaPlayer data source reports 2000 ms with no preparation delay, which is where
        // the seek bar maximum of 2000 comes from.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The counter is static, so it is reset here; a count left over from another test could
        // keep the rating dialog from appearing.
        NetworkUtils.rateLaunchCount = 0;
    }

    /**
     * FileProvider keeps its roots in a static cache, which would still name another test's
     * folders: cleared before and after each test that shares.
     */
    @After
    public void tearDown() throws Exception {
        clearFileProviderCache();
    }

    static void clearFileProviderCache() throws Exception {
        // The field is private, so setAccessible is needed before get(null) can read its static
        // value, and the map is then cleared in place.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A tiny real mp4 of the given length, dated (file time and media row) at the given local time. */
    private File video(File dir, String name, int seconds, long time) throws Exception {
        File file = new File(dir, name + ".mp4");
        // ffmpeg's lavfi color source renders a solid 64x64 clip of the given number of seconds,
        // so ffmpeg must be on the PATH; -y overwrites a file left by an earlier run.
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=blue:s=64x64:d=" + seconds, "-c:v", "mpeg4", file.getAbsolutePath())
                .redirectErrorStream(true).start();
        // Reading the merged output to its end keeps the process from stalling on a full pipe
        // before waitFor; exit code 0 means the file was written.
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        // The file time and the media row get the same instant, so both the newest-first order and
        // the shown date follow from this one value.
        file.setLastModified(time);
        // The duration is stored in milliseconds: a 2-second clip becomes 2000L.
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, seconds * 1000L, time);
        return file;
    }

    private static long at(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's fields and milliseconds so the result is exact; seconds
        // are fixed at 9, which is why the row shows 14:05:09.
        c.clear();
        c.set(2024, Calendar.MARCH, 5, hour, minute, 9);
        return c.getTimeInMillis();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private StatusAlbum openSavedVideos() {
        // setup() takes the activity to the resumed state, so its views exist before the click.
        OPtionLife home = Robolectric.buildActivity(OPtionLife.class).setup().get();
        home.findViewById(R.id.homeCreation).performClick();
        StatusAlbum album = Flow.next(home, StatusAlbum.class);
        // Runs the posted work so the album has loaded and laid out its rows before getChildAt is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        return album;
    }

    private static byte[] read(InputStream in) throws IOException {
        // try-with-resources closes the content stream after everything has been read.
        try (InputStream s = in) {
            return s.readAllBytes();
        }
    }

    /** Two saved videos are listed newest first; one is played and shared, the other deleted. */
    @Test
    public void listPlayShareAndDelete() throws Exception {
        // The same folder the app saves to, so the album lists files placed here.
        File dir = StorageDirs.getSaveDir(app);
        File beach = video(dir, "beach", 1, at(9, 30));
        // party is later in the day than beach, so it has to come first in the newest-first list.
        File party = video(dir, "party", 2, at(14, 5));

        StatusAlbum album = openSavedVideos();
        RecyclerView list = album.galleryView;
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("party", text(first, R.id.itemTxt3));
        // The two-second clip shows as 00:02.
        assertEquals("00:02", text(first, R.id.itemTxt4));
        assertEquals("2024-03-05 14:05:09", text(first, R.id.itemTxt5)); // 24-hour clock
        assertEquals("beach", text(list.getChildAt(1), R.id.itemTxt3));
        // The empty view stays hidden while there are rows.
        assertEquals(View.GONE, album.findViewById(R.id.statusGallery20).getVisibility());

        // A row plays its video in SHareLife: the rate dialog on the first visit, the times, play/pause.
        first.findViewById(R.id.itemView4).performClick();
        SHareLife player = Flow.next(album, SHareLife.class);
        // The dialog shows on entry because setUp reset rateLaunchCount to 0.
        assertEquals("Rate Us", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        ShadowVideoView video = shadowOf(player.videoView);
        assertEquals(party.getAbsolutePath(), video.getVideoPath());
        // The shadow VideoView keeps the prepared listener; calling it by hand with a player
        // prepared on the same file simulates the video becoming ready, with the 2000 ms length
        // from setUp.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(party.getAbsolutePath());
        mp.prepare();
        video.getOnPreparedListener().onPrepared(mp);
        assertEquals("00:02", text(player.getWindow().getDecorView(), R.id.txtShare2));
        assertEquals(2000, player.seekBar.getMax());

        player.findViewById(R.id.effectBtn).performClick();
        assertTrue(player.videoView.isPlaying());
        // The 600 ms idle gives the delayed hiding of the play button time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.INVISIBLE, player.effectButton.getVisibility());
        player.seekBar.setProgress(1500);
        // The player reacts when a drag ends, so onStopTrackingTouch is called by hand after the
        // progress is set to 1500.
        player.onStopTrackingTouch(player.seekBar);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // 1500 ms shows as 00:01, so the seconds are truncated, not rounded.
        assertEquals("00:01", text(player.getWindow().getDecorView(), R.id.txtShare1));
        assertEquals(1500, player.seekBar.getProgress());
        // Tapping the video itself pauses it, and the play button comes back after the same delay.
        player.findViewById(R.id.shareVideoView).performClick();
        assertFalse(player.videoView.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(View.VISIBLE, player.effectButton.getVisibility());

        // Shared through the FileProvider: the content URI reads back the video's bytes.
        player.findViewById(R.id.shareAll).performClick();
        // Sharing goes through a chooser whose EXTRA_INTENT holds the actual ACTION_SEND.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI from the app's FileProvider authority, not a file path; reading it back
        // proves the provider can serve the Movies folder that setUp placed under external
        // storage.
        assertEquals("content", uri.getScheme());
        assertEquals(app.getString(R.string.file_provider_authority), uri.getAuthority());
        assertArrayEquals(Files.readAllBytes(party.toPath()), read(app.getContentResolver().openInputStream(uri)));

        // Back opens the saved videos, whose back then goes home.
        player.onBackPressed();
        StatusAlbum again = Flow.next(player, StatusAlbum.class);
        // The player marks the album it opens with EXTRA_FROM_VIDEO, and from that album back
        // leads home instead of to the player.
        assertTrue(again.getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false));
        again.onBackPressed();
        Flow.started(again, OPtionLife.class);

        // The row menu shares the video's media-store entry.
        ((Toolbar) first.findViewById(R.id.itemToolbar1)).getMenu().performIdentifierAction(R.id.loveMenu2, 0);
        // Unlike the player's share, this menu item hands out the MediaStore entry's URI, so its
        // _data column has to give back the file path.
        Uri entry = shadowOf(album).getNextStartedActivity().<Intent>getParcelableExtra(Intent.EXTRA_INTENT)
                .getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor c = app.getContentResolver().query(entry, new String[]{"_data"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(party.getAbsolutePath(), c.getString(0));
        }

        // The older video is deleted from its row's menu, after the user confirms.
        Toolbar menu = list.getChildAt(1).findViewById(R.id.itemToolbar1);
        menu.getMenu().performIdentifierAction(R.id.loveMenu3, 0);
        // The confirmation is an AppCompat dialog, so it is fetched through ShadowDialog rather
        // than ShadowAlertDialog.
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Choosing the menu item only asks; the file must still exist until the positive button is
        // pressed.
        assertTrue(beach.exists());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The deletion and the list refresh finish once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(beach.exists());
        assertTrue(party.exists());
        // Only the confirmed row goes away, and the remaining row is party.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("party", text(list.getChildAt(0), R.id.itemTxt3));
    }

    /** Facebook, Instagram and WhatsApp get the video only when installed; otherwise the app's "not found" warning. */
    @Test
    public void sharingToAnAppThatIsNotInstalledWarns() throws Exception {
        // The player is opened directly with the path in EXTRA_TEXT, without going through the
        // album.
        File party = video(StorageDirs.getSaveDir(app), "party", 1, at(14, 5));
        SHareLife player = Robolectric.buildActivity(SHareLife.class,
                new Intent(app, SHareLife.class).putExtra(Intent.EXTRA_TEXT, party.getAbsolutePath())).setup().get();

        player.findViewById(R.id.shareFb).performClick();
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // Without that package installed, the app shows its warning and starts no activity.
        assertEquals("Facebook App not found", shadowOf(warning).getMessage().toString());
        assertNull(shadowOf(player).getNextStartedActivity());

        // Registering a package with this name in the shadow PackageManager is enough for the
        // share to target it.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        player.findViewById(R.id.shareWhatsapp).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The inner intent is limited to the installed package, and its stream still reads back
        // the file's bytes.
        assertEquals("com.whatsapp", share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(party.toPath()), read(app.getContentResolver().openInputStream(uri)));
    }

    /** Only existing files in the saved-videos folder count: otherwise the empty view shows. */
    @Test
    public void emptyListShowsTheEmptyView() throws Exception {
        // One file lies outside the save folder, and the other is deleted after its media row was
        // added, so neither path may produce a listed row.
        File elsewhere = video(app.getExternalFilesDir(null), "elsewhere", 1, at(10, 0));
        File gone = video(StorageDirs.getSaveDir(app), "gone", 1, at(11, 0));
        // Checks both conditions in one assertion: gone is removed from disk while its media row
        // remains, and elsewhere still exists.
        assertTrue(gone.delete() && elsewhere.exists());

        StatusAlbum album = openSavedVideos();
        assertEquals(0, album.galleryView.getAdapter().getItemCount());
        // With zero rows the empty view shows and the list is hidden.
        assertEquals(View.VISIBLE, album.findViewById(R.id.statusGallery20).getVisibility());
        assertEquals(View.GONE, album.galleryView.getVisibility());
    }
}
