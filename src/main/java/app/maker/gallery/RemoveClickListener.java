/*
 * Handles a tap on a remove button in VideoPickAdapter. It removes the item at the position
 * captured at bind time from the shared selection, notifies the adapter's listener, and shows a
 * toast when needsMinimumImages reports too few images. It then rebinds every row so later rows
 * pick up their shifted positions.
 */
package app.maker.gallery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import model.VideoItem;

public class RemoveClickListener implements View.OnClickListener {

    public final VideoItem item;
    public final VideoPickAdapter adapter;
    public final int position;

    public RemoveClickListener(VideoPickAdapter adapter, VideoItem item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @SuppressLint("ShowToast")
    @Override
    public void onClick(View view) {
        adapter.loaders.selectedImages.indexOf(item);
        // minChangedPosition is clamped to the entry before the removed one only when
        // activity.fromPreview is set.
        if (adapter.activity.fromPreview) {
            // For example, removing position 4 with a minimum of 10 gives min(10, 3) = 3, and
            // removing position 0 gives max(0, -1) = 0.
            adapter.loaders.minChangedPosition = Math.min(adapter.loaders.minChangedPosition, Math.max(0, this.position - 1));
        }
        // Removal goes by the bound position, not by finding the item, so the position must still
        // match the list when the tap arrives.
        adapter.loaders.removeSelectedImage(this.position);
        ItemClickCallback<Object> callback =  adapter.listener;
        if (callback != null) {
            callback.onItemClick(view, this.item);
        }
        // Checked after the removal, so the toast reflects the list as it is now.
        if ( adapter.needsMinimumImages()) {
            Toast.makeText(adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
        }
        // A full refresh is used because every row after the removed one shifts down by one.
        adapter.notifyDataSetChanged();
    }
}
