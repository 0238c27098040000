/*
 * Handles a tap on a BackgroundAdapter row, and does nothing if the tapped path is already
 * loaders.selectedFrame. The "store" entry opens WebLife and may show the host's interstitial ad.
 * It changes neither the selected frame nor the ticked row. "none" turns off picture mode and
 * clears the preview. A frame folder loads its image sequence into the host and shows the first
 * image. For every entry except store, selectedFrame, the two affected rows, selectedIndex and the
 * work folder's .frame.png are updated.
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
import com.zenroro.effect.video.store.WebLife;

import storage.StorageDirs;

import utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageSelectClickListener implements View.OnClickListener {

    public final String path;
    public final BackgroundAdapter adapter;
    public final int position;
    public ImageSelectClickListener(BackgroundAdapter adapter, String path, int position) {

        this.adapter = adapter;
        this.path = path;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (!path.equals(adapter.host.loaders.selectedFrame)) {
            if (path=="store") {

                adapter.host.startActivity(new Intent(adapter.host, WebLife.class));
                // The flag is cleared before the show, so one allowance gives at most one ad until
                // something sets it true again.
                if (NetworkUtils.adAllowed) {
                    NetworkUtils.adAllowed = false;
                    InterstitialAd ad = adapter.host.interstitialAd;
                    if (ad != null) {
                        ad.show(adapter.host);
                        MyLoaders.isAdShowing=true;
                    }
                }
            }

            else {
                if (path=="none") {
                    adapter.host.usePictures = Boolean.valueOf(false);
                    adapter.host.previewImage.setImageDrawable(null);
                } else {
                    // Folder paths already end in "/", so ".../frames/f1/" becomes
                    // ".../frames/f1/image".
                    String imageDir = path + "image";
              // The list is replaced before the folder is read, so an empty or missing folder
              // leaves it empty while usePictures keeps its old value.
              adapter.host.imagePaths = new ArrayList<>();
                    File file = new File(imageDir);
                    File[] listFiles = file.listFiles();

                    if (listFiles != null && listFiles .length!=0) {

                        for (int i = 0; i < listFiles .length; i++) {
                        // Names are made from the file count, not from the listed names: a folder
                        // holding three files gives d0.png, d1.png and d2.png.
                        adapter.host.imagePaths.add(imageDir + "/d" + i + ".png");
                        }

                        // A signature stamped with the current time and no disk cache make each
                        // tap read the first image from disk again.
                        RequestBuilder<Bitmap> builder = adapter.host.fileGlide.asBitmap().load(Uri.fromFile(new File(adapter.host.imagePaths.get(0)))).signature(new MediaStoreSignature("image/*", System.currentTimeMillis(), 0)).diskCacheStrategy(DiskCacheStrategy.NONE);
                        builder.into(adapter.host.new PreviewImageTarget());
                  adapter.host.imageIndex = 0;
                  adapter.host.usePictures = Boolean.valueOf(true);
                    }
                }
                // Recorded even when the folder held no images, so tapping that row again does
                // nothing.
                adapter.host.loaders.selectedFrame = path;
            }

            if ((path!="store"))
            {

                // The previously selected position and the tapped position both go through
                // notifyItemChanged before selectedIndex moves to the tap.
                adapter.notifyItemChanged(adapter.selectedIndex);
                adapter.notifyItemChanged(position);
                adapter.selectedIndex=position;
                File rootDir = StorageDirs.rootDir;
                StorageDirs.deleteFile(new File(StorageDirs.getWorkDir(adapter.host), ".frame.png"));
            }
        }
    }


}
