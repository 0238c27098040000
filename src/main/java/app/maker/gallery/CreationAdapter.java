/*
 * Shows the saved creations as rows with a thumbnail, title, last-modified date and formatted
 * duration, and starts loading one interstitial ad when the device is online. Each bind gives a
 * row a ShareClickListener fixed to its position and a MenuClickListener fixed to its
 * CreationItem. The menu listener finds the item's index again at click time, so delete and share
 * act on the right item after earlier rows are removed. The list passed in is stored, not copied,
 * so deletions also change the caller's list.
 */
package app.maker.gallery;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;
import model.CreationItem;
import storage.StorageDirs;
import utils.NetworkUtils;

public class CreationAdapter extends RecyclerView.Adapter
{
    /**
     * Null until a load succeeds, and set back to null when loading fails, the ad is dismissed or
     * it fails to show; ShareClickListener shows it only when it is not null.
     */
    public InterstitialAd interstitialAd;
    public Activity activity;
    public ArrayList<CreationItem> items;
    /**
     * Written by ShareClickListener just before it reads the tapped item's path; holds 0 until the
     * first tap.
     */
    public int selectedIndex;

    public CreationAdapter(Activity activity, ArrayList<CreationItem> items) {
        this.items = items;
        this.activity = activity;
        try {
            // Offline, no ad is requested and interstitialAd stays null, so taps only open the
            // share screen; any exception during ad setup is swallowed so the adapter is still
            // usable.
            if (NetworkUtils.isOnline(activity)) {
                MobileAds.initialize(this.activity, new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus status) {
                    }
                });

                AdRequest adRequest = new AdRequest.Builder().build();

                String adUnitId = this.activity.getResources().getString(R.string.ads_interstial);
                InterstitialAd.load(this.activity, adUnitId, adRequest, new InterstitialLoadCallback(this));
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public int getItemCount()
    {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position)
    {
        Toolbar toolbar;
        MenuClickListener menuClickListener;
        CreationViewHolder creationViewHolder;
        creationViewHolder = (CreationViewHolder)viewHolder;
        // The date comes from the file itself, not from the CreationItem; for a missing file
        // lastModified returns 0, so the epoch is formatted in the local time zone.
        File file = new File(this.items.get(position).path);
        Date date = new Date(file.lastModified());
        // "HH" is the 24-hour hour, so 14:05:09 is shown as 14:05:09.
        String format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
        creationViewHolder.dateText.setText(format);
        creationViewHolder.durationText.setText(StorageDirs.formatDuration(this.items.get(position).duration));

        Objects.requireNonNull(this.activity, "You cannot start a load on a not yet attached View or a Fragment where getActivity() returns null (which usually occurs when getActivity() is called before the Fragment is attached or after the Fragment is destroyed).");
        Glide.get(this.activity).getRequestManagerRetriever().get(this.activity).load(this.items.get(position).path).into(creationViewHolder.thumbnail);

        creationViewHolder.titleText.setText(this.items.get(position).title);
        // The listener keeps the position it was bound with, so it depends on the rebind that
        // follows a deletion to keep pointing at the right item.
        creationViewHolder.clickArea.setOnClickListener(new ShareClickListener(this, position));

        toolbar = creationViewHolder.menuBar;
        // Holds the item rather than its position; the position is looked up again when a menu
        // entry is clicked.
        menuClickListener = new MenuClickListener(this.items.get(position));
        // Recycled holders keep their old menu, so it is cleared first; inflating without clearing
        // would add the entries again.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.creation_option);
        toolbar.setOnMenuItemClickListener(menuClickListener);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is still
        // passed so the row's layout params are resolved against it.
        return new CreationViewHolder(LayoutInflater.from(this.activity).inflate(R.layout.item_vidmaker3, viewGroup, false));
    }

    public class MenuClickListener implements Toolbar.OnMenuItemClickListener
    {
        public CreationItem item;

        public MenuClickListener(CreationItem item) {
            this.item = item;
        }

        @Override
        public boolean onMenuItemClick(MenuItem menuItem)
        {
            // The current index is found on each click, so rows removed earlier shift it as
            // expected.
            final int position = CreationAdapter.this.items.indexOf(item);
            int itemId = menuItem.getItemId();
            Uri uri = null;
            // loveMenu3 asks to delete the item, loveMenu2 shares it; any other menu id does
            // nothing.
            switch (itemId) {
                case R.id.loveMenu3:
                    AlertDialog.Builder builder = new AlertDialog.Builder(CreationAdapter.this.activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
                    builder.setTitle("Delete Video !");
                    builder.setMessage("Are you sure to delete " + CreationAdapter.this.items.get(position).title + " ?");
                    builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes the row from the list and deletes its file. It then notifies
                            // one removed row and rebinds the rows after it, whose click listeners
                            // hold their old positions; the list stays open with the rest.
                            StorageDirs.deleteFile(new File(CreationAdapter.this.items.remove(position).path));
                            CreationAdapter.this.notifyItemRangeRemoved(position, 1);
                            CreationAdapter.this.notifyItemRangeChanged(position, CreationAdapter.this.items.size() - position);
                        }
                    });
                    builder.setNegativeButton("Cancel", null);
                    builder.create().show();
                    break;

                case R.id.loveMenu2:
                    File file = new File(CreationAdapter.this.items.get(position).path);
                    Context context = CreationAdapter.this.activity;
                    String absolutePath = file.getAbsolutePath();
                    // look the video up in the media store, register it if missing
                    Cursor cursor = context.getContentResolver().
                            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
                    } else if (file.exists()) {
                        // Not yet indexed but on disk: a row holding only the _data path is
                        // inserted, and the URI the media store returns is used.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("_data", absolutePath);
                        uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
                    }
                    // When the file is neither indexed nor on disk, uri stays null and the intent
                    // below is still sent with it; the cursor is closed on every path.
                    if (cursor != null) {
                        cursor.close();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("video/*");
                    intent.putExtra(Intent.EXTRA_SUBJECT, CreationAdapter.this.items.get(position).title);
                    intent.putExtra(Intent.EXTRA_TITLE, CreationAdapter.this.items.get(position).title);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    CreationAdapter.this.activity.startActivity(Intent.createChooser(intent, "Share Video"));
                    break;


                default:
                    break;
            }
            // Returning false reports the click as not handled, though both actions have already
            // run.
            return false;
        }
    }

    public class CreationViewHolder extends RecyclerView.ViewHolder
    {
        public View clickArea;
        public TextView dateText;
        public TextView durationText;
        public ImageView thumbnail;
        public Toolbar menuBar;
        public TextView titleText;

        /**
         * itemTxt3 holds the title, itemTxt4 the duration and itemTxt5 the date, as
         * onBindViewHolder fills them; the lookups happen once per inflated row.
         */
        public CreationViewHolder(View view) {
            super(view);
            this.clickArea = view.findViewById(R.id.itemView4);
            this.thumbnail = view.findViewById(R.id.itemImg4);
            this.durationText = view.findViewById(R.id.itemTxt4);
            this.titleText = view.findViewById(R.id.itemTxt3);
            this.dateText = view.findViewById(R.id.itemTxt5);
            this.menuBar = view.findViewById(R.id.itemToolbar1);
        }
    }
}
