/*
 * Handles a tap on a local music row by making it the only selected item and loading its track
 * into MusicLife. The track is reloaded only when a different row is tapped.
 */
package com.zenroro.effect.video.act;

import android.view.View;

public class MusicItemClickListener implements View.OnClickListener {
    public final MusicLife.MusicListAdapter adapter;
    public final int position;

    public MusicItemClickListener(MusicLife.MusicListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Select the clicked item
        adapter.selectedItems.clear();
        adapter.selectedItems.put(position, true);

        // Playback is updated before any new track is loaded.
        adapter.musicLife.updatePlayback(-1);

        // If different song selected, update and load
        if (adapter.selectedPosition != position) {
            // This compares against selectedPosition before it is overwritten below; tapping the
            // same row again skips the reload.
            adapter.musicLife.currentMusic = adapter.musicLife.musicList.get(position);
            adapter.musicLife.musicPath = adapter.musicLife.currentMusic.path;
            MusicLife.loadMusic(adapter.musicLife);
        }

        // Update selection and flags
        adapter.selectedPosition = position;
        adapter.musicLife.musicSelected = true;
        adapter.notifyDataSetChanged();
    }
}
