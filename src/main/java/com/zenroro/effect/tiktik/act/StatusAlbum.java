/*
 * Lists the videos stored under the app's save folder, newest first, in a one-column grid.
 * `onCreate` broadcasts a media-mounted intent for that folder and then queries MediaStore video
 * rows whose file path contains the folder path. It keeps only rows whose file still exists and
 * hands them to `CreationAdapter`. An empty-state view opens `StatusGalleryLife` for a new
 * selection. Back leads to `OPtionLife` when the screen was opened with `EXTRA_FROM_VIDEO`. A
 * static helper decrypts Base64-wrapped DES text and returns its input unchanged on crypto errors.
 */
package com.zenroro.effect.tiktik.act;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenroro.effect.video.MyLoaders;
import com.zenroro.effect.video.act.OPtionLife;
import com.zenroro.effect.video.view.EmptyRecyclerView;

import app.maker.gallery.CreationAdapter;

import model.CreationItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

import decoration.SpaceItemDecoration;
import nav.ActivityLauncher;
import storage.StorageDirs;

public class StatusAlbum extends Activity {
    public ArrayList<CreationItem> mediaList;
    public static final int sortOrder = 0;

    public EmptyRecyclerView galleryView;

    /**
     * Base64-decodes the message, decrypts it with DES and builds a String in the platform
     * charset. Each listed checked exception is logged and the original message is returned; an
     * invalid Base64 input throws `IllegalArgumentException`, which is not caught.
     */
    public static String decryptDes(String message) {
        try {
            SecretKey key = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("".getBytes("UTF8")));
            byte[] decodedMessageBytes = Base64.decode(message, Base64.DEFAULT);
            Cipher cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decipheredMessageBytes = cipher.doFinal(decodedMessageBytes);
            return new String(decipheredMessageBytes);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return message;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return message;
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
            return message;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return message;
        } catch (BadPaddingException e) {
            e.printStackTrace();
            return message;
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
            return message;
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
            return message;
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(name, context, attributeSet);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attributeSet) {
        return super.onCreateView(parent, name, context, attributeSet);
    }

    /**
     * Opened by SHareLife's back (EXTRA_FROM_VIDEO), back goes on to the home screen.
     */
    @Override
    public void onBackPressed() {
        // The extra defaults to false, so a plain launch falls through to the normal back
        // behaviour.
        if (getIntent().getBooleanExtra("EXTRA_FROM_VIDEO", false)) {
            Intent intent = new Intent(this, OPtionLife.class);
            // `CLEAR_TOP` removes the activities above an existing `OPtionLife` instance instead
            // of stacking a new one over them.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // The broadcast is sent before `super.onCreate`, and any failure is only logged, so
            // the list still loads.
            Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_MOUNTED");
            mediaScanIntent.setData(Uri.fromFile(StorageDirs.getSaveDir(this)));
            sendBroadcast(mediaScanIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onCreate(bundle);
        setContentView(R.layout.saved_vidmaker);
        this.galleryView = (EmptyRecyclerView) findViewById(R.id.gvCreation);
        this.mediaList = new ArrayList<>();
        String[] projection = {"_data", "_id", "bucket_display_name", MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DISPLAY_NAME};
        ContentResolver contentResolver = getContentResolver();
        // Surrounding the folder path with % makes the LIKE match any `_data` path that contains
        // it anywhere, including files in subfolders.
        String[] selectionArgs = {"%" + StorageDirs.getSaveDir(this).getAbsolutePath() + "%"};
        // Sorting on "datetaken DESC" puts the newest recordings first.
        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data like ?", selectionArgs, "datetaken DESC");
        // An empty result skips the loop, and the empty view takes over.
        if (cursor.moveToFirst()) {
            int durationColumn = cursor.getColumnIndex(MediaStore.Video.Media.DURATION);
            int dataColumn = cursor.getColumnIndex("_data");
            int titleColumn = cursor.getColumnIndex(MediaStore.Video.Media.TITLE);
            int dateTakenColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            while (true) {
                CreationItem creationItem = new CreationItem();
                creationItem.duration = cursor.getLong(durationColumn);
                creationItem.path = cursor.getString(dataColumn);
                creationItem.title = cursor.getString(titleColumn);
                cursor.getLong(dateTakenColumn);
                // Rows whose file is gone from disk are skipped. Both branches advance the cursor
                // and leave the loop once it runs past the last row.
                if (!new File(creationItem.path).exists()) {
                    if (!cursor.moveToNext()) {
                        break;
                    }
                } else {
                    this.mediaList.add(creationItem);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
        }
        // Closed after the loop so the cursor does not stay open while the view is built.
        cursor.close();
        this.galleryView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        this.galleryView.setEmptyView(findViewById(R.id.statusGallery20));
        this.galleryView.setItemAnimator(new DefaultItemAnimator());
        this.galleryView.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.toolSize6_2)));
        this.galleryView.setAdapter(new CreationAdapter(this, this.mediaList));
        // The same view serves as the empty state and as the button that starts a new selection.
        findViewById(R.id.statusGallery20).setOnClickListener(new OpenGalleryListener());
        findViewById(R.id.shareTxt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StatusAlbum.this.onBackPressed();
            }
        });
    }

    public class OpenGalleryListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The shared `MyLoaders` selection is reset before the picker opens.
            MyLoaders.instance.startNewSelection();
            ActivityLauncher.start(view, new Intent(StatusAlbum.this, StatusGalleryLife.class));
        }
    }
}
