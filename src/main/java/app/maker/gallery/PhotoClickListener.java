/*
 * Handles a tap on one tile of the frame picker in PhotoLIfe, choosing by the tile's path: "store"
 * opens WebLife and may show an interstitial, "none" clears the preview, and any other path is a
 * frame folder. That folder's images become the activity's imagePaths, and the first one is loaded
 * into the preview. For every path except "store", the highlight moves to the tapped tile and the
 * work directory's .frame.png is deleted.
 */
package app.maker.gallery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.MediaStoreSignature;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.PhotoLIfe;
import com.zenroro.effect.video.store.WebLife;

import java.io.File;
import java.util.ArrayList;

import storage.StorageDirs;
import utils.NetworkUtils;

public class PhotoClickListener implements View.OnClickListener{
    final PhotoPickAdapter adapter;
    final String path;
    final int position;

    public PhotoClickListener(PhotoPickAdapter adapter, String path, int position) {
        this.adapter = adapter;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        PhotoLIfe activity = adapter.activity;
        // Tapping the frame that is already selected returns at once, so nothing is reloaded or
        // deleted.
        if (path.equals(activity.loaders.selectedFrame))
            return;
        if (path == "store") {
            activity.startActivity(new Intent(activity, WebLife.class));
            // The flag is cleared before showing, so later store taps show no ad while it stays
            // false.
            if (NetworkUtils.adAllowed) {
                NetworkUtils.adAllowed = false;
                InterstitialAd ad = activity.interstitialAd;
                if (ad != null) {
                    ad.show(activity);
                    MyLoaders.isAdShowing = true;
                }
            }
        } else {
            if (path == "none") {
                activity.hasFirstImage = false;
                activity.previewImg.setImageDrawable(null);
            } else {
                String mainFolder = path + "image";      //get frame path
                activity.imagePaths = new ArrayList<>();
                // Only the number of files is used: the paths are rebuilt as d0.png to d(n-1).png,
                // so 3 files give d0, d1 and d2 whatever their real names.
                File[] files = new File(mainFolder).listFiles();    //get all file in frame path
                if (files != null && files.length != 0) {
                    for (int i = 0; i < files.length; i++)
                        activity.imagePaths.add(mainFolder + "/d" + i + ".png");

                    RequestBuilder<Bitmap> request = activity.glide.asBitmap().load(Uri.fromFile(new File(activity.imagePaths.get(0))));
                    // A signature from the current time plus no disk cache makes Glide decode the
                    // file anew, so an image rewritten under the same name is not shown stale.
                    request = request.signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE);
                    PhotoLIfe.ThemeImageTarget target = activity.new ThemeImageTarget();
                    request.into(target);

                    activity.currentFrame =  0;
                    activity.hasFirstImage = true;
                    // The export overlays "<themeDir>/image/d%d.png", so it uses this frame too.
                    activity.loaders.themeDir = path;
                }
            }
            activity.loaders.selectedFrame = path;
        }
        if (path != "store") {
            adapter.notifyItemChanged(adapter.selectedPosition);
            adapter.notifyItemChanged(position);
            adapter.selectedPosition = position;
            File file = new File(StorageDirs.getWorkDir(adapter.activity), ".frame.png");
            StorageDirs.deleteFile(file);
        }
    }
}
