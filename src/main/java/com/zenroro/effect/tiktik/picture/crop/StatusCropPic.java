/*
 * Turns the picture path passed as the "mUrl" extra into an image of loaders.imageWidth by
 * loaders.imageHeight, which it saves and returns to the caller. The picture can be cropped at the
 * target aspect ratio, or shown whole in "full" mode over an ImageEffect copy whose radius the
 * slider sets. The cropMode field is shared: the two tab listeners set it, and SaveCropTask reads
 * it to choose between the crop view's result and a capture of cropFrame. SaveCropTask scales that
 * bitmap, writes it as a PNG under a ".Crop" folder and finishes with its path as "cropUrl".
 */
package com.zenroro.effect.tiktik.picture.crop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;
import com.zenroro.effect.video.MyLoaders;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;

import imaging.CropInfo;
import imaging.ImageEffect;
import storage.StorageDirs;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

public class StatusCropPic extends Activity {

    public TextView cropModeView, fullModeView;
    public boolean cropMode = true;
    public SeekBar zoomSlider;
    public ImageView backButton, submitButton, previewImage, effectPreview;
    public FrameLayout cropFrame;
    public RelativeLayout fullPanel;
    public MyLoaders loaders;
    public Bitmap croppedBitmap, sourceBitmap;
    public ProgressDialog progressDialog;
    public String sourcePath;
    public Uri sourceUri;
    public CropInfo cropInfo;
    public ImageCropView cropView;

    /**
     * Both tabs are reset to vidfile11 before the chosen one gets vidfile10, so exactly one tab
     * looks selected. Crop mode reloads sourcePath into the crop view on every switch. Full mode
     * puts the slider back to 10 and redraws the effect preview from sourceBitmap at radius 5.
     */
    public void setCropMode(boolean isCrop) {
        fullModeView.setBackgroundResource(R.drawable.vidfile11);
        cropModeView.setBackgroundResource(R.drawable.vidfile11);
        if (isCrop) {
            cropModeView.setBackgroundResource(R.drawable.vidfile10);
            cropView.setVisibility(View.VISIBLE);
            fullPanel.setVisibility(View.GONE);
            cropView.setImageFilePath(sourcePath);
            // Apply the target aspect ratio to the crop view
            cropView.setAspectRatio(cropInfo.width, cropInfo.height);
        } else {
            fullModeView.setBackgroundResource(R.drawable.vidfile10);
            cropView.setVisibility(View.GONE);
            fullPanel.setVisibility(View.VISIBLE);
            zoomSlider.setProgress(10);
            ImageEffect effect = new ImageEffect(getApplicationContext());
            effect.bitmap = sourceBitmap;
            effect.radius = 5.0F;
            effect.enabled = true;
            effect.into(effectPreview);
            previewImage.setImageURI(sourceUri);
        }
    }

    /**
     * A cancel returns RESULT_CANCELED with an empty intent. Otherwise RESULT_OK carries
     * "cropUrl", which is null when the PNG could not be written.
     */
    public void finishWithResult(String path, boolean isCancel) {
        Intent returnIntent = new Intent();
        int resultCode = RESULT_OK;
            if (isCancel) {
                resultCode = RESULT_CANCELED;
            } else {
            returnIntent.putExtra("cropUrl", path);
        }
        setResult(resultCode, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithResult(null, true);
    }

    /**
     * Views must be bound, and cropInfo and sourceBitmap set, before setCropMode runs, because it
     * reads all of them.
     */
    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_vidstatus);

        cropModeView = findViewById(R.id.statusCropViews);
        fullModeView = findViewById(R.id.statusFullViews);
        backButton = findViewById(R.id.statusGallery3);
        cropView = findViewById(R.id.statusCrops1);
        submitButton = findViewById(R.id.statusSubmit);
        previewImage = findViewById(R.id.myCrop4);
        effectPreview = findViewById(R.id.myCrop3);
        cropFrame = findViewById(R.id.myCrop2);
        fullPanel = findViewById(R.id.myCrop1);
        zoomSlider = findViewById(R.id.myCropSlider);

        loaders = MyLoaders.instance;
        sourceUri = getIntent().getParcelableExtra("mUrl");

        // The file name ends in StatusGalleryLife.currentIndex, so each gallery slot gets its own
        // file and saving the same slot again replaces it.
        cropInfo = new CropInfo(loaders.imageHeight, "image" + StatusGalleryLife.currentIndex + ".png", loaders.imageWidth);

        // The Uri's string form is used directly as a file path, both for decoding here and for
        // the crop view.
        sourcePath = sourceUri.toString();
        sourceBitmap = BitmapFactory.decodeFile(sourcePath, new BitmapFactory.Options());

        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) cropFrame.getLayoutParams();
        int availableWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int availableHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // Portrait fits the frame to the screen width and landscape to the screen height, keeping
        // the target ratio. With a 720 x 1280 target, a 1080-wide portrait screen gives height
        // 1080*1280/720 = 1920. A 1080-high landscape screen gives width 720*1080/1280 = 607 after
        // integer truncation. A zero target size throws ArithmeticException here, before
        // the check in setAspectRatio.
        if (availableWidth < availableHeight) {
            frameParams.width = availableWidth;
            frameParams.height = cropInfo.height * frameParams.width / cropInfo.width;
        } else {
            frameParams.width = cropInfo.width * availableHeight / cropInfo.height;
            frameParams.height = availableHeight;
        }
        cropFrame.setLayoutParams(frameParams);

        // Crop mode is shown first, because cropMode starts as true.
        setCropMode(cropMode);
        cropModeView.setOnClickListener(new CropModeClickListener());
        fullModeView.setOnClickListener(new FullModeClickListener());
        submitButton.setOnClickListener(new SubmitClickListener());
        backButton.setOnClickListener(new BackClickListener());

        // SeekBar.setMin exists only from API 26. On older devices the minimum stays 0, which
        // onStopTrackingTouch maps to 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            zoomSlider.setMin(1);
        }
        zoomSlider.setMax(25);
        zoomSlider.setProgress(10);
        zoomSlider.setOnSeekBarChangeListener(new ZoomSeekListener());

        // The dialog cannot be cancelled by back or by an outside touch, so it stays up until
        // onPostExecute closes it.
        progressDialog = new ProgressDialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        progressDialog.setMessage("Please wait...loading");
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * The slider is hidden here because it only drives the full-mode effect.
     */
    public class CropModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            zoomSlider.setVisibility(View.GONE);
            cropMode = true;
            setCropMode(cropMode);
        }
    }

    public class FullModeClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            zoomSlider.setVisibility(View.VISIBLE);
            cropMode = false;
            setCropMode(cropMode);
        }
    }

    public class BackClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    }

    public class ZoomSeekListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The effect is redrawn only when the drag ends, not on each progress step.
            int radius = seekBar.getProgress();
            if (radius == 0) {
                radius = 1;
            }

            ImageEffect effect = new ImageEffect(getApplicationContext());
            effect.bitmap = sourceBitmap;
            // Progress 0 becomes 1 above, 1 to 24 pass through unchanged, and 25 falls to the else
            // branch, which also gives 25.
            effect.radius = radius < 25 && radius > 0 ? radius : 25;
            effect.enabled = true;
            effect.into(effectPreview);
        }
    }

    public class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Every tap starts a new task. onPreExecute hides this button, so a second tap cannot
            // follow once a save has begun.
            new SaveCropTask().execute();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and doInBackground runs on a worker
     * thread. croppedBitmap carries the image between the three steps.
     */
    public class SaveCropTask extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
            submitButton.setVisibility(View.GONE);
            // The views are read and drawn here on the main thread; only the scaling runs in the
            // background.
            croppedBitmap = cropMode ? cropView.getCroppedImage() : capture(cropFrame);
        }

        @Override
        public Void doInBackground(Void... params) {
            // Both modes are scaled to loaders.imageWidth by loaders.imageHeight, so the saved size
            // does not depend on the on-screen frame.
            croppedBitmap = Bitmap.createScaledBitmap(
                    croppedBitmap,
                    loaders.imageWidth,
                    loaders.imageHeight,
                    true);
            return null;
        }

        @SuppressLint("ShowToast")
        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The PNG is written here on the main thread, and the activity finishes with its path
            // before the dialog is closed.
            String path = getImageFilePath(cropInfo.fileName, croppedBitmap);
            finishWithResult(path, false);
            if (progressDialog != null | (progressDialog.isShowing()))
                progressDialog.cancel();
        }

        /**
         * Creates the ".Crop" folder under StorageDirs.getBaseDir if needed and deletes any file
         * with the same name first. It returns the absolute path, or null if opening or writing
         * the stream throws.
         */
        private String getImageFilePath(String fileName, Bitmap bitmap) {
            String fullPath = null;
            File folder = new File(StorageDirs.getBaseDir(StatusCropPic.this), ".Crop");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File imageFile = new File(folder, fileName);
            try {
                if (imageFile.exists()) {
                    imageFile.delete();
                }
                FileOutputStream oStream = new FileOutputStream(imageFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, oStream);
                oStream.close();
                fullPath = imageFile.getAbsolutePath();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return fullPath;
        }

        /**
         * The view is measured with EXACTLY specs at its current size and laid out at its current
         * position, so its bounds stay the same. It is then drawn into an ARGB_8888 bitmap of that
         * size. The canvas is shifted by the negative scroll offset, so the part on screen lands
         * at the bitmap's origin.
         */
        private Bitmap capture(View view) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getMeasuredWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(), View.MeasureSpec.EXACTLY));
            view.layout(view.getLeft(), view.getTop(),
                    view.getLeft() + view.getMeasuredWidth(),
                    view.getTop() + view.getMeasuredHeight());

            Bitmap clipBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(clipBitmap);
            canvas.translate(-view.getScrollX(), -view.getScrollY());
            view.draw(canvas);
            return clipBitmap;
        }
    }
}
