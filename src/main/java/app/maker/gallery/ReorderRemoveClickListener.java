/*
 * Click handler for one row of ReorderableAdapter's selected images. It marks frames from the
 * previous entry onward as needing rebuilding and raises MyLoaders.imagesChanged. It then removes
 * the entry from the shared selection, passes the removed item to the adapter's listener and
 * redraws every row.
 */
package app.maker.gallery;

import android.view.View;

import com.zenroro.effect.video.MyLoaders;

import model.VideoItem;

/**
 * Removes the selected image at this position and notifies the callback.
 */
public class ReorderRemoveClickListener implements View.OnClickListener {

    /**
     * Captured at bind time; the full redraw after each removal rebinds the rows, so later
     * listeners get the shifted positions.
     */
    public final int position;
    public final VideoItem item;
    public final ReorderableAdapter adapter;

    public ReorderRemoveClickListener(ReorderableAdapter adapter, int position, VideoItem item) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View view) {


        // Keeps minChangedPosition no later than the entry before the removed one, and never below 0.
        // For example, removing position 3 with minChangedPosition 5 gives 2.
        adapter.loaders.minChangedPosition = Math.min(adapter.loaders.minChangedPosition, Math.max(0, this.position - 1));
        // The flag is set before the list changes.
        MyLoaders.imagesChanged = true;
        adapter.loaders.removeSelectedImage(this.position);
        ItemClickCallback<Object> callback = adapter.listener;
        if (callback != null) {
            // The callback receives the item after it has already left the selection.
            callback.onItemClick(view, this.item);
        }
        // A full redraw, because every row after the removed one moves up by one.
        adapter.notifyDataSetChanged();
    }
}
