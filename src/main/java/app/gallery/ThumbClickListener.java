/*
 * Marks a tapped thumbnail as the current one and redraws the static gallery adapter.
 */
package app.gallery;

import android.view.View;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

public class ThumbClickListener implements View.OnClickListener {
    public final ImagePathAdapter adapter;
    public final int position;

    public ThumbClickListener(ImagePathAdapter imagePathAdapter, int position) {
        this.adapter = imagePathAdapter;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        // The adapter's context must be a StatusGalleryLife, or this cast throws
        // ClassCastException.
        StatusGalleryLife statusGalleryLife = (StatusGalleryLife) this.adapter.context;
        StatusGalleryLife.currentIndex = this.position;
        // The gallery adapter's list is switched to selectedPaths before the full refresh, so its
        // rows rebind against that list and the new currentIndex.
        StatusGalleryLife.galleryAdapter.paths = StatusGalleryLife.selectedPaths;
        StatusGalleryLife.galleryAdapter.notifyDataSetChanged();
    }
}
