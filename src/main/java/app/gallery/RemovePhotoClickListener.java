package app.gallery;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.Toast;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.video.MyLoaders;

import app.maker.gallery.ItemClickCallback;
import model.VideoItem;

/**
 * Removes the item at the bound position from MyLoaders, then notifies the item callback and the
 * adapter.
 */
public class RemovePhotoClickListener implements View.OnClickListener {
    public final VideoMakerAdapter adapter;
    public final VideoItem item;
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
            MyLoaders myLoaders = this.adapter.loaders;
            // While editing, minChangedPosition drops to at most the slot before the removed one,
            // never below 0. For example, current 5 with position 3 removed gives 2.
            myLoaders.minChangedPosition = Math.min(myLoaders.minChangedPosition, Math.max(0, this.position - 1));
        }
        VideoMakerAdapter videoMakerAdapter = this.adapter;
        videoMakerAdapter.loaders.removeSelectedImage(this.position);
        ItemClickCallback<Object> itemClickCallback = videoMakerAdapter.itemClickListener;
        if (itemClickCallback != null) {
            itemClickCallback.onItemClick(view, this.item);
        }
        // This check runs after removal, so the long toast shows once 3 or fewer items remain
        // while editing.
        if (videoMakerAdapter.needsMinimumImages()) {
            try {
                Toast.makeText(videoMakerAdapter.activity, "At least 3 images require \nif you want to remove this images than add more images.", 1).show();
            } catch (Exception ignored) {
            }
        }
        videoMakerAdapter.notifyDataSetChanged();
    }
}
