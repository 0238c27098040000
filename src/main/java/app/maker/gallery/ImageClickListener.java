/*
 * Handles a tap on an image in ImageListAdapter. It refuses the tap with a toast if the file will
 * not decode as a bitmap or the row shows no drawable. Otherwise it appends the item to
 * loaders.selectedImages, bumps selectCount so the row shows how often it was picked, rebinds that
 * row and tells the adapter's listener.
 */
package app.maker.gallery;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import model.VideoItem;

public class ImageClickListener implements View.OnClickListener {

    public final VideoItem item;
    public final ImageListAdapter.ImageViewHolder holder;
    public final int position;
    public final ImageListAdapter adapter;

    public ImageClickListener(ImageListAdapter adapter, VideoItem item, ImageListAdapter.ImageViewHolder holder, int position) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // decodeFile returns null when the file is missing or is not a decodable image, and that
        // stops the selection here.
        if (BitmapFactory.decodeFile(item.path) == null) {
            Toast.makeText(adapter.loaders, "Image currpted or not support.", Toast.LENGTH_LONG).show();
            return;
        }
        if (holder.thumbnail.getDrawable() == null) {
            Toast.makeText(adapter.loaders, "Image currpted or not support.", Toast.LENGTH_LONG).show();
            return;
        }
        // Nothing stops repeats, so tapping one image three times adds it three times and leaves
        // selectCount at 3.
        adapter.loaders.selectedImages.add(item);
        item.selectCount++;
        adapter.notifyItemChanged(position);
        ItemClickCallback<Object> callback = adapter.listener;
        if (callback != null) {
            callback.onItemClick(view, item);
        }
    }
}
