/*
 * Checks StatusShare with a real one-second mp4 that ffmpeg writes into the save folder, also
 * registered in the fake media provider. The ExoPlayer instance must reach the ready state without
 * error and be the player attached to the view, and its timeline must loop. Sharing must hand out
 * a content URI that reads back the same bytes. Back must lead to StatusAlbum when MyLoaders flags
 * the visit as coming from the album. The FileProvider cache is cleared before and after, because
 * the test changes where the public Movies folder lies.
 */
package com.zenroro.effect.tiktik.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.android.exoplayer2.Player;
import com.zenroro.effect.video.MyLoaders;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** StatusShare loops the template video in ExoPlayer's PlayerView and shares it. */
@RunWith(RobolectricTestRunner.class)
public class StatusShareTest {
    @After
    public void tearDown() throws Exception {
        SavedVideosTest.clearFileProviderCache();
    }

    @Test
    public void loopsTheVideoAndSharesIt() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        FakeMediaProvider media = FakeMediaProvider.install();
        // Puts the public Movies folder inside external storage so the FileProvider can serve the
        // saved file; this happens before the cache is cleared, so no stale root survives.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        SavedVideosTest.clearFileProviderCache();
        File file = new File(StorageDirs.getSaveDir(app), "status.mp4");
        Process p = new ProcessBuilder("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i",
                "color=c=red:s=64x64:d=1", "-c:v", "mpeg4", file.getAbsolutePath()).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        media.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, 1000, System.currentTimeMillis());

        // The player reads the video through its media-store entry, as StatusShare asks for it.
        ActivityController<StatusShare> controller = Robolectric.buildActivity(StatusShare.class,
                new Intent(app, StatusShare.class).putExtra(Intent.EXTRA_TEXT, file.getAbsolutePath())).setup();
        StatusShare share = controller.get();
        // Preparation is asynchronous; waiting up to 10000 ms for either ready or an error keeps a
        // failure from hanging the test and lets the next line report it.
        Flow.idleUntil("the player ready", 10000, () -> share.player.getPlaybackState() == Player.STATE_READY
                || share.player.getPlayerError() != null);
        assertNull(share.player.getPlayerError());
        assertSame(share.player, share.playerView.getPlayer());
        // On a loop: after the last window the timeline goes back to the first.
        assertEquals(0, share.player.getCurrentTimeline().getNextWindowIndex(0, Player.REPEAT_MODE_OFF, false));

        share.findViewById(R.id.imgPicShare).performClick();
        Intent sent = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(Files.readAllBytes(file.toPath()), in.readAllBytes());
        }

        // A static flag on the application object decides where back goes; setting it to true
        // takes the album path.
        MyLoaders.instance.fromAlbum = true;
        share.onBackPressed();
        Flow.started(share, StatusAlbum.class);
        controller.pause().stop().destroy(); // onStop releases the player and its thread
    }
}
