// Stand-in for ImageCropView (com.naver.android.helloyako:imagecropview, not served here),
// replacing its ImageCropView. It shows an image file fitted to the view, dims everything outside
// the centred crop frame of the set aspect ratio, and getCroppedImage() returns that centred crop
// cut from the full-resolution image. There is no pinch-zoom or panning.
package com.naver.android.helloyako.imagecrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class ImageCropView extends AppCompatImageView {
    private Bitmap bitmap;
    private int aspectWidth, aspectHeight;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();

    public ImageCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /** Shows the image in the file, turned upright by its EXIF orientation. */
    public void setImageFilePath(String path) {
        Bitmap decoded = BitmapFactory.decodeFile(path);
        if (decoded != null) {
            int rotation = 0;
            try {
                rotation = new ExifInterface(path).getRotationDegrees();
            } catch (IOException ignored) {
                // no readable EXIF: keep the image as stored
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                decoded = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
            }
        }
        bitmap = decoded;
        setImageBitmap(decoded);
    }

    public void setAspectRatio(int width, int height) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        aspectWidth = width;
        aspectHeight = height;
        invalidate();
    }

    /** The centred crop of the shown image at the set aspect ratio, in the image's own pixels. */
    public Bitmap getCroppedImage() {
        Bitmap source = bitmap;
        if (source == null) {
            return null;
        }
        Rect crop = cropRect(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, crop.left, crop.top, crop.width(), crop.height());
    }

    private Rect cropRect(int width, int height) {
        int cropWidth = width;
        int cropHeight = height;
        if (aspectWidth > 0 && aspectHeight > 0) {
            if ((long) width * aspectHeight > (long) height * aspectWidth) {
                cropWidth = Math.max(1, (int) ((long) height * aspectWidth / aspectHeight));
            } else {
                cropHeight = Math.max(1, (int) ((long) width * aspectHeight / aspectWidth));
            }
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap source = bitmap;
        if (source == null || getDrawable() == null) {
            return;
        }
        // Map the crop rectangle from image pixels to view coordinates.
        RectF frame = new RectF(cropRect(source.getWidth(), source.getHeight()));
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        dimPath.addRect(frame, Path.Direction.CW);
        canvas.drawPath(dimPath, dimPaint);
        canvas.drawRect(frame, framePaint);
    }
}
