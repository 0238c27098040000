/*
 * A RecyclerView adapter that lists the background frames a VidMakerLife screen can use. Positions
 * 0 and 1 hold the fixed entries "store" and "none". Every later position is a subfolder of the
 * frames folder that contains thumb.png. Binding shows a thumbnail and ticks the row whose path
 * equals loaders.selectedFrame. Taps go to ImageSelectClickListener, which reads host, paths and
 * selectedIndex from this adapter to change the selection and refresh rows.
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
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.VidMakerLife;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import storage.StorageDirs;

import java.io.File;
import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class BackgroundAdapter extends RecyclerView.Adapter {

  /**
   * The activity whose loaders, preview and ad fields ImageSelectClickListener changes on a tap.
   */
  public VidMakerLife host;
    public MyLoaders loaders;
    public LayoutInflater inflater;
    /**
     * Static, so every construction replaces the list for all users. Folder entries end in "/", so
     * callers add "thumb.png" or "image" straight onto them.
     */
    public static ArrayList<String> paths;
    /**
     * Starts at position 1, the "none" entry; ImageSelectClickListener refreshes this row before
     * moving it to the tapped one.
     */
    public int selectedIndex=1;

    public BackgroundAdapter(VidMakerLife context) {
        this.host = context;
        loaders = MyLoaders.instance;
        inflater = LayoutInflater.from(context);
        Glide.with(context);
        paths = new ArrayList<>();
        paths.add("store");
        paths.add("none");
        String framesDir = StorageDirs.getFramesDir(this.host).getAbsolutePath();
        File file = new File(framesDir);
        // Creates the frames folder when it is missing, before it is listed.
        if (!file.exists()) {
            file.mkdir();
        }
        // File.listFiles promises no order, so folder rows follow whatever order the file system
        // returns.
        File[] listFiles = new File(framesDir).listFiles();
        for (int i = 0; i < listFiles.length; i++) {
            // A folder without thumb.png is skipped. For example, ".../frames/f1" with thumb.png
            // is stored as ".../frames/f1/".
            if (new File(listFiles[i].getAbsolutePath() + "/thumb.png").isFile()) {
                paths.add(listFiles[i].getAbsolutePath() + "/" );

            }
        }


    }

    @Override
    public int getItemCount() {
        return paths.size();
    }
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final BackgroundViewHolder holders = (BackgroundViewHolder) holder;
        final String path = paths.get(position);
        holders.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        DiskCacheStrategy strategy = DiskCacheStrategy.NONE;
        // Both caches are off, so a thumbnail rewritten on disk shows up on the next bind. For
        // positions 0 and 1 this first request is replaced by the drawable loads below, which
        // target the same view.
        Glide.with(loaders).load(path + "thumb.png").diskCacheStrategy(strategy).skipMemoryCache(true).into(holders.thumbnail);
        if (position == 0) {
                Glide.with(loaders).load(R.drawable.vidstatus21).diskCacheStrategy(strategy).skipMemoryCache(true).into(holders.thumbnail);
        }
        if (position == 1) {
            Glide.with(loaders).load(R.drawable.vidstatus22).diskCacheStrategy(strategy).skipMemoryCache(true).into(holders.thumbnail);
        }
        // The tick comes from comparing against selectedFrame, not from selectedIndex.
        holders.checkBox.setChecked(path.equals(host.loaders.selectedFrame));
      holders.clickArea.setOnClickListener(new ImageSelectClickListener(this, path, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new BackgroundViewHolder(inflater.inflate(R.layout.item_vidmaker10, parent, false));
    }
 public class BackgroundViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView thumbnail;
        public View clickArea;
        public View itemView;
        public BackgroundViewHolder(View v) {
            super(v);

            checkBox = v.findViewById(R.id.itemChk1);
            thumbnail = v.findViewById(R.id.itemImg5);
            clickArea = v.findViewById(R.id.itemView2);
            itemView=v;
        }
    }


}
