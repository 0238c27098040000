/*
 * Shows one row per gallery album from the shared MyLoaders album map, with the album's name and
 * its first image. The constructor sorts a snapshot of the album keys and selects the first one.
 * Binding looks each album up again by key. A tap hands the adapter, the album key and its first
 * image to SelectItemClickListener. The check state is set only while binding, so whoever changes
 * selectedAlbum must notify this adapter.
 */
package app.maker.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.zenroro.effect.video.MyLoaders;

import model.VideoItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Lists the album paths from MyLoaders, sorted case-insensitively. The row checked is the one
 * equal to loaders.selectedAlbum.
 */
public class AlbumAdapter extends RecyclerView.Adapter {

    /**
     * The application-wide singleton, read once when the adapter is made, so MyLoaders.onCreate
     * must already have run.
     */
    public final MyLoaders loaders = MyLoaders.instance;
    /**
     * A copy of the album keys taken at construction, so albums added later do not appear.
     */
    public ArrayList<String> paths = new ArrayList<>(loaders.albums.keySet());
    public LayoutInflater inflater;
    public ItemClickCallback<Object> listener;
    public RequestManager glide;

    public AlbumAdapter(Context context) {
        
        // With no albums, paths.get(0) throws. The exception is printed, and the rest of the
        // setup, including the inflater, is skipped.
        try {
            // Glide requests made through this manager follow the given context's lifecycle.
            glide = Glide.with(context);

        // Case-insensitive order, for example Camera, downloads, Screenshots, instead of the
        // uppercase-first order that String.compareTo would give.
        Collections.sort(paths, new NameComparator());
        // The first album in sorted order starts out selected.
        loaders.selectedAlbum=paths.get(0);
        inflater = LayoutInflater.from(context);
        }catch (Exception e){
            e.printStackTrace();
        }


    }


    @Override
    public int getItemCount() {
        // Counts the snapshot taken at construction, not the live album map.
        return paths.size();
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates AlbumViewHolder.
        final AlbumViewHolder holders = (AlbumViewHolder) holder;
        final String path = paths.get(position);
        // Each row shows its album's first image, so every listed album needs at least one image.
        final VideoItem item = loaders.getAlbumImages(path).get(0);

        holders.nameText.setSelected(true);
        // The name shown is the image's folderName, which MyLoaders fills with the album key, so
        // it matches the row's path.
        holders.nameText.setText(item.folderName);
        glide.load(item.path).placeholder(R.drawable.vidstatus33).into(holders.thumbnail);
        // Uses equals, so any string with the same characters as the selected path checks the row.
        holders.checkBox.setChecked(path.equals(loaders.selectedAlbum));

        // A new listener on each bind, carrying this row's album key rather than its position.
        holders.clickArea.setOnClickListener(new SelectItemClickListener(this, path, item));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new AlbumViewHolder(inflater.inflate(R.layout.item_vidmaker2, parent, false));
    }

    public class NameComparator implements Comparator<String> {
        @Override
        public int compare(String name1, String name2) {
            // Keys that differ only in case compare as 0, and the stable Collections.sort then
            // keeps their map order.
            return name1.compareToIgnoreCase(name2);
        }
    }
    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;
        public ImageView thumbnail;
        public TextView nameText;
        public View clickArea;
        public View itemView;

        public AlbumViewHolder(View v) {
            super(v);
            itemView=v;
            checkBox = v.findViewById(R.id.itemChk1);
            thumbnail = v.findViewById(R.id.itemImg3);
            nameText = v.findViewById(R.id.duration1);
            clickArea = v.findViewById(R.id.itemView2);
        }
    }

}
