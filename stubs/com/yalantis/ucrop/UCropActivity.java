// Stand-in for uCrop (com.yalantis.ucrop, not served by the registries here), replacing its UCropActivity.
// It has no cropping UI: in onCreate it decodes the source image (any Uri the ContentResolver
// opens), turns it upright by its EXIF orientation, takes the centred crop of the requested
// aspect ratio, scales it down to the maximum result size, writes it to the destination Uri in
// the requested format (JPEG by default) and finishes with RESULT_OK and the output Uri, or with
// RESULT_CANCELED and the error in UCrop.EXTRA_ERROR when that fails.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    /**
     * This is fixed; the library also defaults to 90 but lets Options.setCompressionQuality change
     * it, and this stub reads no such option.
     */
    private static final int COMPRESS_QUALITY = 90;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        try {
            crop(input, output, intent);
            // Only the output Uri is returned; the library's result also carries the crop's aspect
            // ratio, size and offset, so those extras are absent here.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (Exception e) {
            // Failure ends with RESULT_CANCELED here, while the library reports errors with its
            // own UCrop.RESULT_ERROR code, so a caller checking for that code sees a cancel
            // instead.
            setResult(RESULT_CANCELED, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }

    private void crop(Uri input, Uri output, Intent intent) throws IOException {
        if (input == null || output == null) {
            throw new IllegalArgumentException("Both input and output Uri must be given");
        }
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0);
        int maxWidth = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0);
        int maxHeight = intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0);
        String formatName = intent.getStringExtra(UCrop.EXTRA_COMPRESSION_FORMAT_NAME);
        Bitmap.CompressFormat format = formatName == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(formatName);

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image " + input);
        }
        int rotation = 0;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            rotation = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException ignored) {
            // no readable EXIF: keep the image as stored
        }

        // Decode at the smallest power-of-two reduction that still covers the maximum size.
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        if (maxWidth > 0 && maxHeight > 0) {
            int shortSide = Math.min(bounds.outWidth, bounds.outHeight);
            int needed = Math.max(maxWidth, maxHeight);
            while (shortSide / (decode.inSampleSize * 2) >= needed) {
                decode.inSampleSize *= 2;
            }
        }
        Bitmap source;
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in, null, decode);
        }
        if (source == null) {
            throw new IOException("Cannot decode image " + input);
        }

        // Width and height as seen upright.
        boolean sideways = rotation == 90 || rotation == 270;
        int uprightWidth = sideways ? source.getHeight() : source.getWidth();
        int uprightHeight = sideways ? source.getWidth() : source.getHeight();
        int cropWidth = uprightWidth;
        int cropHeight = uprightHeight;
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if (uprightWidth > uprightHeight * ratio) {
                cropWidth = Math.max(1, Math.round(uprightHeight * ratio));
            } else {
                cropHeight = Math.max(1, Math.round(uprightWidth / ratio));
            }
        }
        float scale = 1f;
        if (maxWidth > 0 && maxHeight > 0) {
            scale = Math.min(1f, Math.min((float) maxWidth / cropWidth, (float) maxHeight / cropHeight));
        }
        // The centred crop rectangle in the stored (unrotated) bitmap.
        int srcWidth = sideways ? cropHeight : cropWidth;
        int srcHeight = sideways ? cropWidth : cropHeight;
        int left = (source.getWidth() - srcWidth) / 2;
        int top = (source.getHeight() - srcHeight) / 2;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(source, left, top, srcWidth, srcHeight, matrix, true);

        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            if (out == null || !result.compress(format, COMPRESS_QUALITY, out)) {
                throw new IOException("Cannot write " + output);
            }
        } finally {
            if (result != source) {
                result.recycle();
            }
            source.recycle();
        }
    }
}
