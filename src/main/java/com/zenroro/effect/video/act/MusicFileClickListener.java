/*
 * Handles a tap on one online music row: it makes that row the only selected one, stops playback
 * and either loads the track from the audio directory or starts downloading it. The local file
 * name is whatever follows the last '/' in the URL. Both the adapter and the MusicLife it points
 * to are changed, so the list is redrawn at the end.
 */
package com.zenroro.effect.video.act;

import android.view.View;

import data.OnlineMusic;

import java.io.File;

import storage.StorageDirs;

public class MusicFileClickListener implements View.OnClickListener {
    public final MusicLife.MusicFileAdapter adapter;
    public final int position;

    public MusicFileClickListener(MusicLife.MusicFileAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            adapter.selectedFiles.clear();
            // Clearing first keeps a single selected row.
            adapter.selectedFiles.put(position, true);

            adapter.musicLife.stopPlayback();

            String url = OnlineMusic.urls.get(position);
            // For "a/b/track.mp3" this gives "track.mp3"; with no '/', lastIndexOf returns -1 and
            // the whole URL is used.
            String fileName = url.substring(url.lastIndexOf('/') + 1);
            File audioFile = new File(StorageDirs.getAudioDir(adapter.musicLife) + "/" + fileName);

            if (audioFile.isFile()) {
                adapter.musicLife.musicPath = audioFile.getAbsolutePath();
                MusicLife.loadMusic(adapter.musicLife);
                adapter.musicLife.updatePlayback(-1);
            } else {
                // When the file is not on disk yet, the download task is given the URL and runs
                // instead of the load.
                adapter.musicLife.new DownloadMusicTask().execute(OnlineMusic.urls.get(position));
            }

            // This is set even when only a download was started. Any exception skips the remaining
            // steps silently.
            adapter.musicLife.musicSelected = true;
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Ignore exceptions
        }
    }
}
