/*
 * A RecyclerView adapter over the images of the album named by loaders.selectedAlbum in the shared
 * MyLoaders instance. Both getItemCount and onBindViewHolder ask getAlbumImages again on each
 * call, so changing selectedAlbum and then notifying the adapter switches the grid to the new
 * album. Each row shows a Glide thumbnail and its selection count. Taps go to ImageClickListener,
 * which reads loaders, listener and the holder. A static decrypt helper sits beside the adapter
 * code.
 */
package app.maker.gallery;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

import model.VideoItem;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class ImageListAdapter extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public com.zenroro.effect.video.MyLoaders loaders;
    public RequestManager glide;
    /**
     * May stay null; ImageClickListener checks it before calling.
     */
    public ItemClickCallback<Object> listener;
    public ImageListAdapter(Context context) {
        this.loaders = com.zenroro.effect.video.MyLoaders.instance;

        inflater = LayoutInflater.from(context);
        glide = Glide.with(context);
    }

    // Decodes a Base64 DES-encrypted string; returns the input unchanged on failure.
    public static String decrypt(String encoded) {
        try {
            // The key bytes come from a fixed literal, so every call builds the same key.
            DESKeySpec keySpec = new DESKeySpec("changeme".getBytes("UTF8"));
            SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
            // Base64.decode throws IllegalArgumentException on malformed input, and none of the
            // catches below handles it.
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
            // With only "DES" named, the provider's default mode and padding apply; the plaintext
            // bytes become a String in the platform default charset.
            return new String(cipher.doFinal(data));
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            // Every checked failure returns the input itself, so a caller cannot tell a failed
            // decrypt from text that was already plain.
            return encoded;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return encoded;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return encoded;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return encoded;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return encoded;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return encoded;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return encoded;
        }
    }



    @Override
    public int getItemCount() {
        // The album list is fetched again each time, so the count always matches the current
        // selectedAlbum.
        return loaders.getAlbumImages(loaders.selectedAlbum).size();
    }


    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder holders = (ImageViewHolder) holder;
        VideoItem item = loaders.getAlbumImages(loaders.selectedAlbum).get(position);

        holders.countText.setSelected(true);
        // A count of 0 shows nothing and any other count shows its number, for example "2" after
        // two taps.
        holders.countText.setText(item.selectCount == 0 ? "" : String.valueOf(item.selectCount));
        // vidstatus33 is shown while Glide loads the file, and also stays when loading fails.
        glide.load(item.path).placeholder(R.drawable.vidstatus33).into(holders.thumbnail);

        // A new listener is made on each bind, so it holds the position and holder from this bind.
        holders.clickArea.setOnClickListener(new ImageClickListener(this, item, holders, position));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_vidmaker11, parent, false));
    }

    public class ImageViewHolder extends RecyclerView.ViewHolder {

        public View itemView;
        public ImageView thumbnail;
        public TextView countText;
        public View clickArea;

        public ImageViewHolder(View v) {
            super(v);
            this.itemView = v;

            thumbnail =  v.findViewById(R.id.itemImg3);
            countText =  v.findViewById(R.id.duration1);
            clickArea = v.findViewById(R.id.itemView2);

        }
    }

}
