/*
 * Music picker that lists device songs from a background MediaStore scan and online songs from
 * OnlineMusic.urls, in two RecyclerViews. The chosen song's path lives in musicPath. loadMusic
 * prepares it asynchronously in one reused MediaPlayer and sets prepared once playback can start,
 * which updatePlayback and Done both rely on. Online songs go through DownloadMusicTask into the
 * audio folder before being loaded. Done builds an AudioTrack from musicPath, takes its duration
 * from the device list, the player or the file's metadata, stores it in MyLoaders and returns
 * RESULT_OK.
 */
package com.zenroro.effect.video.act;

import android.app.ProgressDialog;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.effect.video.MyLoaders;

import base.BaseActivity;

import data.OnlineMusic;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import model.AudioTrack;

import storage.StorageDirs;

/**
 * Music picker, started for result 101. It lists the device's songs (MediaStore.Audio) and the
 * online songs of OnlineMusic.urls; a tap plays a song and selects it, and an online song is
 * downloaded into the audio folder first. Done stores the pick in MyLoaders.music and returns
 * RESULT_OK.
 */
public class MusicLife extends BaseActivity implements View.OnClickListener {

    /**
     * The shared singleton, read in onCreate before super.onCreate.
     */
    public MyLoaders loaders;

    /** The file of the selected song, device or downloaded. */
    public String musicPath;

    /** The selected device song (an entry of musicList). */
    public AudioTrack currentMusic;

    /** The device's songs, path and duration (ms). */
    public ArrayList<AudioTrack> musicList = new ArrayList<>();

    /**
     * Done stores a song only when this is true and musicPath is set; otherwise it finishes
     * without a result.
     */
    public boolean musicSelected;

    /**
     * Created on the first loadMusic, reset between songs, and released and nulled in onDestroy.
     */
    public MediaPlayer mediaPlayer;

    /** True once mediaPlayer holds the prepared musicPath. */
    public boolean prepared;

    public MusicListAdapter musicAdapter;

    public MusicFileAdapter fileAdapter;

    /**
     * Created anew for each download and dismissed in onPostExecute or onDestroy.
     */
    public ProgressDialog downloadDialog;

    /** One row: the song name and its length or source. */
    public static class MusicHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView detail;

        public MusicHolder(View view) {
            super(view);
            // text1 and text2 are the two text views of android.R.layout.simple_list_item_2.
            title = (TextView) view.findViewById(android.R.id.text1);
            detail = (TextView) view.findViewById(android.R.id.text2);
        }
    }

    /** The device's songs; one is selected at a time. */
    public class MusicListAdapter extends RecyclerView.Adapter<MusicHolder> {
        public MusicLife musicLife = MusicLife.this;
        /**
         * Selection is kept by row position; selectedPosition -1 means no row.
         */
        public SparseBooleanArray selectedItems = new SparseBooleanArray();
        public int selectedPosition = -1;

        @Override
        public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(MusicHolder holder, int position) {
            AudioTrack track = musicList.get(position);
            holder.title.setText(new File(track.path).getName());
            holder.detail.setText(StorageDirs.formatDuration(track.duration));
            // 0 is a transparent background, which also clears a highlight left on a recycled row.
            holder.itemView.setBackgroundColor(selectedItems.get(position) ? getResources().getColor(R.color.selected_overlay) : 0);
            // Each bind makes a listener that holds the adapter and this row's position.
            holder.itemView.setOnClickListener(new MusicItemClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return musicList.size();
        }
    }

    /** The online songs (OnlineMusic.urls); one is selected at a time. */
    public class MusicFileAdapter extends RecyclerView.Adapter<MusicHolder> {
        public MusicLife musicLife = MusicLife.this;
        public SparseBooleanArray selectedFiles = new SparseBooleanArray();

        @Override
        public MusicHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MusicHolder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(MusicHolder holder, int position) {
            String url = OnlineMusic.urls.get(position);
            // The title is the text after the URL's last slash; for example .../love.mp3 shows
            // love.mp3.
            holder.title.setText(url.substring(url.lastIndexOf('/') + 1));
            holder.detail.setText("Online");
            holder.itemView.setBackgroundColor(selectedFiles.get(position) ? getResources().getColor(R.color.selected_overlay) : 0);
            holder.itemView.setOnClickListener(new MusicFileClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return OnlineMusic.urls.size();
        }
    }

    /** Reads the device's songs off the UI thread, then shows them (or "No Music Found!"). */
    public class MusicScanThread extends Thread {
        public MusicLife musicLife = MusicLife.this;

        @Override
        public void run() {
            // Results go into a local list, so musicList is changed only on the UI thread.
            final ArrayList<AudioTrack> songs = new ArrayList<>();
            Cursor cursor = null;
            try {
                // IS_MUSIC != 0 keeps only tracks flagged as music, sorted by title.
                cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        new String[] {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                        MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
                // A null cursor, which query may return, just yields no songs.
                while (cursor != null && cursor.moveToNext()) {
                    AudioTrack track = new AudioTrack();
                    // Columns 0 and 1 follow the projection order: the path, then the duration in
                    // milliseconds.
                    track.path = cursor.getString(0);
                    track.duration = cursor.getInt(1);
                    songs.add(track);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Views and the adapter may be touched only on the UI thread.
            runOnUiThread(new Runnable() {
                public void run() {
                    musicList.clear();
                    musicList.addAll(songs);
                    musicAdapter.notifyDataSetChanged();
                    findViewById(R.id.noMusicText).setVisibility(musicList.isEmpty() ? View.VISIBLE : View.GONE);
                }
            });
            // With no songs, the user gets both the visible empty text and a toast.
            if (songs.isEmpty()) {
                runOnUiThread(new NoMusicToast(this));
            }
        }
    }

    /** Downloads an online song into the audio folder, then selects and plays it. */
    public class DownloadMusicTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            downloadDialog = new ProgressDialog(MusicLife.this);
            downloadDialog.setMessage("Downloading music...");
            downloadDialog.setCancelable(false);
            downloadDialog.show();
        }

        @Override
        protected String doInBackground(String... urls) {
            String url = urls[0];
            // The file is named after the URL's last segment, so downloading the same song again
            // overwrites it.
            File file = new File(StorageDirs.getAudioDir(MusicLife.this), url.substring(url.lastIndexOf('/') + 1));
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // A partial file would later be taken for a finished download.
                file.delete();
                return null;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        @Override
        protected void onPostExecute(String path) {
            if (downloadDialog != null && downloadDialog.isShowing()) {
                downloadDialog.dismiss();
            }
            if (path == null) {
                Toast.makeText(MusicLife.this, "Download failed. Please Try Again", Toast.LENGTH_LONG).show();
                return;
            }
            // The downloaded file becomes the current song and starts playing once prepared.
            musicPath = path;
            loadMusic(MusicLife.this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        loaders = MyLoaders.instance;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_vidmaker);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appTxtToolbar);
        toolbar.setTitle("Select Music");

        musicAdapter = new MusicListAdapter();
        RecyclerView musicView = (RecyclerView) findViewById(R.id.musicList);
        musicView.setLayoutManager(new LinearLayoutManager(this));
        musicView.setAdapter(musicAdapter);

        fileAdapter = new MusicFileAdapter();
        RecyclerView fileView = (RecyclerView) findViewById(R.id.onlineMusicList);
        fileView.setLayoutManager(new LinearLayoutManager(this));
        fileView.setAdapter(fileAdapter);
        // The online header and list are hidden together when there are no URLs.
        int onlineVisibility = OnlineMusic.urls.isEmpty() ? View.GONE : View.VISIBLE;
        findViewById(R.id.onlineMusicHeader).setVisibility(onlineVisibility);
        fileView.setVisibility(onlineVisibility);

        findViewById(R.id.musicDone).setOnClickListener(this);
        // Started last, after musicAdapter exists, because the scan's UI step notifies it.
        new MusicScanThread().start();
    }

    /**
     * Prepares musicPath in the player, replacing the previous song, and starts it once prepared.
     */
    public static void loadMusic(final MusicLife musicLife) {
        try {
            if (musicLife.mediaPlayer == null) {
                musicLife.mediaPlayer = new MediaPlayer();
            } else {
                // reset returns the player to its idle state, where setDataSource is allowed
                // again.
                musicLife.mediaPlayer.reset();
            }
            // Stays false until onPrepared runs, so updatePlayback and Done ignore a half-loaded
            // player.
            musicLife.prepared = false;
            musicLife.mediaPlayer.setDataSource(musicLife.musicPath);
            musicLife.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                public void onPrepared(MediaPlayer mp) {
                    musicLife.prepared = true;
                    mp.start();
                }
            });
            // Returns at once; an error in setDataSource is caught below and leaves prepared
            // false.
            musicLife.mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays or pauses the prepared song; position -1 keeps the current place, otherwise it plays
     * from position (ms). Does nothing while no song is prepared.
     */
    public void updatePlayback(int position) {
        if (mediaPlayer == null || !prepared) {
            return;
        }
        // Example: updatePlayback(30000) plays from 30 seconds, while updatePlayback(-1) pauses a
        // playing song or resumes a paused one.
        if (position >= 0) {
            mediaPlayer.seekTo(position);
            mediaPlayer.start();
        } else if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.start();
        }
    }

    /** Stops the song; the player is kept for the next loadMusic. */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            // reset rather than release, so loadMusic can reuse the same player.
            mediaPlayer.reset();
        }
        prepared = false;
    }

    /** Done: the selected song becomes the video's music. */
    @Override
    public void onClick(View v) {
        // Leaving here sets no result, so the caller sees RESULT_CANCELED.
        if (!musicSelected || musicPath == null) {
            finish();
            return;
        }
        AudioTrack track = new AudioTrack();
        track.path = musicPath;
        // The duration sources are tried in order: the device list entry when its path matches,
        // then the prepared player, then the file's metadata in milliseconds.
        if (currentMusic != null && musicPath.equals(currentMusic.path)) {
            track.duration = currentMusic.duration;
        } else if (prepared) {
            track.duration = mediaPlayer.getDuration();
        } else {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(musicPath);
                // A missing duration makes parseInt throw; the error is printed, and duration
                // keeps the value AudioTrack starts with.
                track.duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
        }
        // The preview stops before the screen closes, so it does not keep playing.
        stopPlayback();
        loaders.music = track;
        loaders.musicSelected = true;
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isPlaying is only asked of a prepared player.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Dismissed before the activity goes, so the dialog's window is not leaked.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        super.onDestroy();
    }
}
