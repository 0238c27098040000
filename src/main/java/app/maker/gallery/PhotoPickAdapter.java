/*
 * Builds the frame list once, in the constructor: a fixed "store" entry at index 0, then one entry
 * per sub folder of the frames directory that holds a thumb.png, stored as the folder path with a
 * trailing slash. Binding shows each folder's thumb.png, or a built-in drawable for index 0, and
 * checks the tile whose path equals the shared selectedFrame. Taps go to PhotoClickListener, which
 * changes selectedFrame and selectedPosition and has the affected rows rebound.
 */
package app.maker.gallery;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.PhotoLIfe;

import java.io.File;
import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import storage.StorageDirs;

public class PhotoPickAdapter extends RecyclerView.Adapter
{
    /**
     * Static, so each new adapter replaces the list that every instance reads.
     */
    public static ArrayList<String> pathList;
    /**
     * Starts at 1, the first frame after "store"; it is only used as the row to rebind when the
     * selection moves, while the checkbox follows selectedFrame.
     */
    public int selectedPosition = 1;
    public PhotoLIfe activity;
    public LayoutInflater inflater;
    public MyLoaders loaders;

    public PhotoPickAdapter(PhotoLIfe activity) {
        this.selectedPosition = 1;
        this.activity = activity;
        this.loaders = MyLoaders.instance;
        this.inflater = LayoutInflater.from(activity);
        Glide.with(activity);

        pathList = new ArrayList<>();
        pathList.add("store");
        String path = StorageDirs.getFramesDir(activity).getAbsolutePath();
        File folder = new File(path);

        if (!folder.exists()) {
            folder.mkdir();
        }
        File files[] = new  File(path).listFiles();

        // every sub folder that holds a thumb.png is a frame
        for (int i = 0; i < files.length; i++) {
            File file = new File(files[i].getAbsolutePath() + "/thumb.png");
            if (file.isFile()) {
                // The trailing slash lets callers append "thumb.png" or "image" directly, e.g.
                // ".../frames/heart/" becomes ".../frames/heart/thumb.png".
                pathList.add(files[i].getAbsolutePath() + "/");
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return pathList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position)
    {
        final PhotoViewHolder photoViewHolder = (PhotoViewHolder)holder;
        String path = pathList.get(position);
        RequestManager glideManager = Glide.with(this.loaders);
        // Both caches are skipped so a thumb.png replaced under the same path shows its new image.
        glideManager.load(path+"thumb.png").diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(photoViewHolder.thumbnail);
        // Index 0 is "store", whose "storethumb.png" load is superseded by this second request
        // into the same ImageView.
        if (position == 0)
            Glide.with(this.loaders).load(R.drawable.vidstatus21).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).
                    into(photoViewHolder.thumbnail);

        photoViewHolder.checkBox.setChecked(path.equals(this.loaders.selectedFrame));
        photoViewHolder.clickArea.setOnClickListener(new PhotoClickListener(this, path, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        return new PhotoViewHolder(this.inflater.inflate(R.layout.item_vidmaker9, viewGroup, false));
    }

    public class PhotoViewHolder extends RecyclerView.ViewHolder
    {
        public CheckBox checkBox;
        public View clickArea;
        public View itemView;
        public ImageView thumbnail;

        public PhotoViewHolder(View view) {
            super(view);
            this.checkBox = view.findViewById(R.id.itemChk1);
            this.thumbnail = view.findViewById(R.id.itemImg5);
            this.clickArea = view.findViewById(R.id.itemView2);
            this.itemView = view;
        }
    }
}
