/*
 * Binds each clip in the shared selectedImages list to a tile with a thumbnail and a remove
 * button. getItemCount, getItemViewType and onBindViewHolder all read that list on each call, so
 * after it changes a notify is enough to update the grid. Remove taps go to RemoveClickListener
 * with the adapter, the clip and its position.
 */
package app.maker.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.ChoosePicVidLife;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import model.VideoItem;

/**
 * Grid of the clips in MyLoaders.instance.selectedImages. While showAll is false, view-type-1 slots
 * pad the end of the list.
 */
public class VideoPickAdapter extends RecyclerView.Adapter
{
    /**
     * While false, getItemCount adds 20 and every position past the list is type 1; when true,
     * only real clips are counted.
     */
    public boolean showAll = false;
    public ChoosePicVidLife activity;
    public LayoutInflater inflater;
    public RequestManager glideManager;
    public MyLoaders loaders;
    public ItemClickCallback<Object> listener;

    /**
     * The activity supplies the inflater and the Glide manager. Its fromPreview flag is read later
     * by needsMinimumImages.
     */
    public VideoPickAdapter(ChoosePicVidLife activity)
    {
        this.activity = activity;
        this.loaders = MyLoaders.instance;
        this.inflater = LayoutInflater.from(activity);
        this.glideManager = Glide.with(activity);
    }

    @Override
    public int getItemCount()
    {
        // 20 empty slots follow the selected items until everything is shown
        if (!this.showAll)
            return this.loaders.selectedImages.size() + 20;
        return this.loaders.selectedImages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        VideoViewHolder videoViewHolder = (VideoViewHolder)viewHolder;
        // Placeholders use INVISIBLE, not GONE, so they keep their grid cell.
        if (getItemViewType(position) == 1) {
            videoViewHolder.root.setVisibility(View.INVISIBLE);
        } else {
            // Visibility is set back because a holder recycled from a placeholder row is still
            // invisible.
            videoViewHolder.root.setVisibility(View.VISIBLE);
            // A position past the end of the list gets an empty VideoItem instead of an index
            // error.
            VideoItem videoItem = this.loaders.selectedImages.size() <= position ? new VideoItem() : this.loaders.selectedImages.get(position);
            this.glideManager.load(videoItem.path).placeholder(R.drawable.vidstatus33).into(videoViewHolder.thumbnail);
            // E.g. from preview with 3 clips the button is hidden and with 4 it shows; not from
            // preview it always shows.
            if (needsMinimumImages()) {
                videoViewHolder.removeButton.setVisibility(View.GONE);
            } else {
                videoViewHolder.removeButton.setVisibility(View.VISIBLE);
            }
            // A new listener is made on each bind so it carries this row's current clip and
            // position.
            videoViewHolder.removeButton.setOnClickListener(new RemoveClickListener(this, videoItem, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View view = this.inflater.inflate(R.layout.item_vidmaker5, viewGroup, false);
        VideoViewHolder viewHolder = new VideoViewHolder(view);
        if (getItemViewType(viewType) == 1) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        return viewHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // E.g. 5 clips with showAll false: positions 0 to 4 are type 0 and 5 to 24 are type 1;
        // with showAll true all are type 0.
        if (!this.showAll && position >= this.loaders.selectedImages.size()) {
            return 1;
        }
        return 0;
    }

    /**
     * True only when at most three clips are selected and the activity came from preview. In that
     * case the remove button is hidden.
     */
    public final boolean needsMinimumImages() {
        return this.loaders.selectedImages.size() <= 3 && this.activity.fromPreview;
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder
    {
        public View overlay;
        public ImageView removeButton;
        public View root;
        public ImageView thumbnail;

        public VideoViewHolder(View view) {
            super(view);
            this.root = view;
            this.thumbnail = view.findViewById(R.id.itemImg5);
            this.removeButton = view.findViewById(R.id.itemImg6);
            this.overlay = view.findViewById(R.id.itemView2);
        }
    }
}
