/*
 * Removes one selected image when its remove button is tapped, through the adapter's MyLoaders. It
 * then notifies the optional item callback, warns if the preview minimum is reached, and refreshes
 * the whole adapter.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

import app.maker.gallery.ItemClickCallback;
import model.VideoItem;

public class RemovePhotoClickListener implements View.OnClickListener {
    public final VideoMakerAdapter adapter;
    public final VideoItem item;
    /**
     * This is the position captured at bind time, and removal uses it directly.
     */
    public final int position;

    public RemovePhotoClickListener(VideoMakerAdapter videoMakerAdapter, VideoItem videoItem, int position) {
        this.adapter = videoMakerAdapter;
        this.item = videoItem;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    @SuppressLint("ShowToast")
    public void onClick(View view) {
        this.adapter.loaders.selectedImages.indexOf(this.item);
        if (StatusGalleryLife.fromPreview) {
            // While editing, minChangedPosition drops to at most the slot before the removed one,
            // never below 0. For example, current 5 with position 3 removed gives 2.
            this.adapter.loaders.minChangedPosition = Math.min(this.adapter.loaders.minChangedPosition, Math.max(0, this.position - 1));
        }
        // Removal comes before the callback and the minimum check, so both of them see the
        // shortened list.
        this.adapter.loaders.removeSelectedImage(this.position);
        ItemClickCallback<Object> itemClickCallback = this.adapter.itemClickListener;
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(view, this.item);
        }
        // The warning appears only when three or fewer images remain while fromPreview is set; the
        // image has already been removed by then. Any exception from the toast is swallowed.
        if (this.adapter.needsMinimumImages()) {
            try {
                Toast.makeText(this.adapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {
            }
        }
        // A full refresh is needed because later items shift down one place, and each row's
        // listener would otherwise keep its old position.
        this.adapter.notifyDataSetChanged();
    }
}
