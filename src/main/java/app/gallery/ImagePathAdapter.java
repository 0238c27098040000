/*
 * Adapter that shows image thumbnails from a list of file paths, decoding each file straight from
 * disk on every bind. The highlighted row is taken from the static StatusGalleryLife.currentIndex
 * and shown with an overlay. Tapping a row goes to a ThumbClickListener, which updates that index
 * and refreshes the gallery adapter so the highlight moves.
 */
package app.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class ImagePathAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public ArrayList<String> paths = new ArrayList<>();

    public class ImagePathViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public FrameLayout pictureFrame;
        public FrameLayout selectedOverlay;

        public ImagePathViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.selectPic3);
            this.pictureFrame = view.findViewById(R.id.selectPic5);
            TextView textView = view.findViewById(R.id.selectPic2);
            ImageView imageView = view.findViewById(R.id.selectPic1);
            this.selectedOverlay = view.findViewById(R.id.selectPic4);
        }
    }

    public ImagePathAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
    }

    /**
     * A null paths list reports zero items.
     */
    @Override
    public int getItemCount() {
        if (this.paths != null) {
            return this.paths.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        ImagePathViewHolder imagePathViewHolder = (ImagePathViewHolder) holder;
        // An empty path hides the image view with GONE and skips decoding. Any other path is
        // decoded at full size with default options; a file that cannot be decoded gives a null
        // bitmap, so the visible view shows nothing.
        if (!this.paths.get(position).equals("")) {
            imagePathViewHolder.imageView.setImageBitmap(BitmapFactory.decodeFile(this.paths.get(position), new BitmapFactory.Options()));
            imagePathViewHolder.imageView.setVisibility(View.VISIBLE);
        } else {
            imagePathViewHolder.imageView.setVisibility(View.GONE);
        }
        // Only the row whose position equals currentIndex shows selectedOverlay and every other
        // row hides it, so a recycled holder never keeps a stale highlight.
        if (StatusGalleryLife.currentIndex == position) {
            imagePathViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
        } else {
            imagePathViewHolder.selectedOverlay.setVisibility(View.GONE);
        }
        // A new listener carrying this bind's position is set on every bind, replacing any
        // listener left from a previous position.
        imagePathViewHolder.itemView.setOnClickListener(new ThumbClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every holder uses item_vidstatus2, whatever the viewType.
        return new ImagePathViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_vidstatus2, viewGroup, false));
    }
}
