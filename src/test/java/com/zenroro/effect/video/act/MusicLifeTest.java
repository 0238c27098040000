/*
 * Checks MusicLife, the song picker, against the device's media store. setUp gives every player a
 * 7000 ms length, clears the online song list and installs an empty media store. The first test
 * adds one song, plays it and confirms it, then checks that MyLoaders holds its path and length.
 * The second test shows the empty case.
 */
package com.zenroro.effect.video.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.effect.video.MyLoaders;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import data.OnlineMusic;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import testutil.FakeMediaProvider;
import testutil.Flow;

/** The music picker of the video preview. */
@RunWith(RobolectricTestRunner.class)
public class MusicLifeTest {
    private FakeMediaProvider media;

    @Before
    public void setUp() {
        // Every player reports 7000 ms, the same length the song is registered with below.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        // With no online songs, the list holds only what the media store returns.
        OnlineMusic.urls.clear();
        media = FakeMediaProvider.install();
    }

    @Test
    public void aDeviceSongPickedAndConfirmedBecomesTheMusic() {
        File song = new File(Environment.getExternalStorageDirectory(), "Music/song.mp3");
        media.add(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song, 7000, 1000_000L);
        MusicLife music = Robolectric.buildActivity(MusicLife.class).setup().get();
        // Songs are loaded from the media store in the background; the idle after the wait lets
        // the list lay out its row.
        Flow.idleUntil("the device songs", 5000, () -> music.musicList.size() == 1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = music.findViewById(R.id.musicList);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Tapping the row plays the song, and prepared is set once its player is ready.
        Flow.idleUntil("the song playing", 5000, () -> music.prepared);
        music.findViewById(R.id.musicDone).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        assertTrue(music.isFinishing());
        MyLoaders loaders = MyLoaders.instance;
        assertTrue(loaders.musicSelected);
        // Confirming stores the song's path and its 7000 ms length in MyLoaders and returns
        // RESULT_OK.
        assertEquals(song.getAbsolutePath(), loaders.music.path);
        assertEquals(7000, loaders.music.duration);
    }

    @Test
    public void noSongsShowsNoMusicFound() {
        MusicLife music = Robolectric.buildActivity(MusicLife.class).setup().get();
        // An empty media store shows this toast and the noMusicText view.
        Flow.idleUntil("the empty list", 5000, () -> "No Music Found!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, music.findViewById(R.id.noMusicText).getVisibility());
        music.findViewById(R.id.musicDone).performClick();
        assertTrue(music.isFinishing());
        // Done with nothing chosen still closes the screen but leaves no song selected.
        assertFalse(MyLoaders.instance.musicSelected);
    }
}
