/*
 * A RecyclerView adapter over loaders.selectedImages in the shared MyLoaders instance. Each row
 * shows a thumbnail, its one-based position and a remove button. The button is handled by
 * ReorderRemoveClickListener and is hidden while two or fewer images remain. moveItem swaps
 * entries in that same list, so any reorder is seen at once by all code that reads the selection.
 */
package app.maker.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class ReorderableAdapter extends RecyclerView.Adapter {

    public com.zenroro.effect.video.MyLoaders loaders;
    public LayoutInflater inflater;
    public RequestManager glide;
    public ItemClickCallback<Object> listener;
    public ReorderableAdapter(Context context) {
        this.loaders = com.zenroro.effect.video.MyLoaders.instance;
        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);

    }



    @Override
    public int getItemCount() {
        return loaders.selectedImages.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        ReorderViewHolder holders = (ReorderViewHolder) holder;
        holders.itemView.setVisibility(View.VISIBLE);
         VideoItem item ;
        ArrayList<VideoItem> images = loaders.selectedImages;
        // A position past the end of the list binds an empty VideoItem instead of throwing.
        if (images.size() <= position) {
            item = new VideoItem();
        } else {
            item = images.get(position);
        }
        glide.load(item.path).placeholder(R.drawable.vidstatus33).into(holders.thumbnail);
        // With 2 images the remove buttons are hidden, and with 3 they are shown.
        if (getItemCount() <= 2) {
            holders.removeButton.setVisibility(View.GONE);
        } else {
            holders.removeButton.setVisibility(View.VISIBLE);
        }
        // Position 0 shows "1", position 1 shows "2", and so on.
        holders.indexText.setText(String.valueOf(position + 1));
        // The listener holds this bind's position and item; the next rebind replaces it.
        holders.removeButton.setOnClickListener(new ReorderRemoveClickListener(this, position, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_vidmaker5, parent, false);
        ReorderViewHolder viewHolder = new ReorderViewHolder(view);
        view.setVisibility(View.VISIBLE);
        return viewHolder;
    }

    /**
     * Synchronized, so two moves on this adapter do not interleave. The shared list is swapped
     * first, then both positions go to notifyItemMoved.
     */
    public synchronized void moveItem(int fromPosition, int toPosition) {
        // Collections.swap exchanges only the two entries: [A, B, C] with (0, 1) becomes [B, A,
        // C].
        Collections.swap(loaders.selectedImages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }
    public class ReorderViewHolder extends RecyclerView.ViewHolder {

        public TextView indexText;
        public ImageView thumbnail;
        public ImageView removeButton;
        public View itemView;

        public ReorderViewHolder(View v) {
            super(v);

            itemView = v;
            indexText = v.findViewById(R.id.itemTxt7);
            // Shown from creation; onBindViewHolder sets its one-based number.
            indexText.setVisibility(View.VISIBLE);
            thumbnail = v.findViewById(R.id.itemImg5);
            removeButton = v.findViewById(R.id.itemImg6);
        }
    }



}
