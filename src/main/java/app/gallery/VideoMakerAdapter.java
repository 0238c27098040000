/*
 * Adapter over the selectedImages list of MyLoaders.instance that loads each image path into its
 * row with Glide. Unless showAll is true, 20 invisible padding rows of view type 1 follow the real
 * items, while type 0 rows show the image and a remove button. The remove button is hidden when
 * needsMinimumImages reports three or fewer images in preview mode. Its RemovePhotoClickListener
 * removes the item through the same loaders and refreshes this adapter.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.video.MyLoaders;

import java.util.ArrayList;

import app.maker.gallery.ItemClickCallback;
import model.VideoItem;
import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class VideoMakerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public LayoutInflater inflater;
    public ItemClickCallback<Object> itemClickListener;
    public MyLoaders loaders;
    public RequestManager requestManager;
    /**
     * When true, the list shows exactly the selected images with no padding rows.
     */
    public boolean showAll = false;

    public class VideoMakerViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View itemView;
        public ImageView removeImage;
        public View overlay;

        public VideoMakerViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.imageView = view.findViewById(R.id.itemImg1);
            this.removeImage = view.findViewById(R.id.itemImg2);
            this.overlay = view.findViewById(R.id.itemView1);
        }
    }

    public VideoMakerAdapter(Activity activity) {
        this.activity = activity;
        // The singleton is read once here, so the adapter keeps the instance that existed when it
        // was constructed.
        this.loaders = MyLoaders.instance;
        this.inflater = LayoutInflater.from(activity);
        // Glide is given the application context, so requests follow the application's lifecycle
        // rather than the activity's.
        this.requestManager = Glide.with(activity.getApplicationContext());
    }

    // Unless showAll is set, 20 placeholder slots follow the real items
    @Override
    public int getItemCount() {
        ArrayList<VideoItem> images = this.loaders.selectedImages;
        if (this.showAll) {
            return images.size();
        }
        // For example, 4 selected images give 24 rows, with positions 4 to 23 as padding.
        return images.size() + 20;
    }

    @Override
    public int getItemViewType(int position) {
        // showAll makes every position type 0; otherwise positions past the end of selectedImages
        // are type 1. For example, with 4 images, position 3 is type 0 and position 4 is type 1.
        if (this.showAll || position < this.loaders.selectedImages.size()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        VideoItem videoItem;
        VideoMakerViewHolder videoMakerViewHolder = (VideoMakerViewHolder) holder;
        if (getItemViewType(position) == 1) {
            // Padding rows stay INVISIBLE and keep their space; they get no image and no listener.
            videoMakerViewHolder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        videoMakerViewHolder.itemView.setVisibility(View.VISIBLE);
        ArrayList<VideoItem> images = this.loaders.selectedImages;
        // A position past the end of the list binds a new empty VideoItem instead of throwing.
        if (images.size() <= position) {
            videoItem = new VideoItem();
        } else {
            videoItem = images.get(position);
        }
        this.requestManager.load(videoItem.path).into(videoMakerViewHolder.imageView);
        // In preview mode with three or fewer images the remove button is hidden on every row,
        // because notifyDataSetChanged rebinds them all, so no row offers removal once that floor
        // is reached.
        if (needsMinimumImages()) {
            videoMakerViewHolder.removeImage.setVisibility(View.GONE);
        } else {
            videoMakerViewHolder.removeImage.setVisibility(View.VISIBLE);
        }
        videoMakerViewHolder.removeImage.setOnClickListener(new RemovePhotoClickListener(this, videoItem, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = this.inflater.inflate(R.layout.item_vidmaker1, viewGroup, false);
        VideoMakerViewHolder videoMakerViewHolder = new VideoMakerViewHolder(view);
        // Visibility set here is provisional; onBindViewHolder sets it again on every bind.
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return videoMakerViewHolder;
    }

    /**
     * True only when fromPreview is set and at most three images remain; outside preview mode this
     * returns false for any count.
     */
    public final boolean needsMinimumImages() {
        if (this.loaders.selectedImages.size() <= 3 && StatusGalleryLife.fromPreview) {
            return true;
        }
        return false;
    }
}
