package app.maker.gallery;

import android.view.View;

import model.VideoItem;

/**
 * Selects an album row in AlbumAdapter. It records the row's path as the selected album, then
 * notifies the callback.
 */
public class SelectItemClickListener implements View.OnClickListener {

    public final AlbumAdapter owner;
    public final String path;
    public final VideoItem item;

    public SelectItemClickListener(AlbumAdapter owner, String path, VideoItem item) {
        super();
        this.owner = owner;
        this.path = path;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // Stored before the callback runs, so the callback already sees the new selection.
        this.owner.loaders.selectedAlbum = this.path;
        ItemClickCallback<Object> callback = this.owner.listener;
        if (callback != null) callback.onItemClick(view, this.item);
        this.owner.notifyDataSetChanged();
    }

}
