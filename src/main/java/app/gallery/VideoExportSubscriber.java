/*
 * Receives progress, error and completion events from an RxFFmpeg export for the gallery activity.
 * Progress writes a percentage into the activity's percentText. Completion wipes the selection
 * state held on the activity's dataLoader and in the StatusGalleryLife statics, then opens a
 * dialog that shows the output path and offers a share action.
 */
package app.gallery;

import android.app.Dialog;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.zenroro.effect.tiktik.act.StatusGalleryLife;

import io.microshow.rxffmpeg.RxFFmpegSubscriber;

import java.util.ArrayList;

import love.animation.Love.Photo.Effect.Video.Maker.Love4kVideoMaker.R;

/**
 * Handles the FFmpeg export result for the gallery activity. onFinish and onError close the
 * download dialog; cancel does nothing here.
 */
public class VideoExportSubscriber extends RxFFmpegSubscriber {
    public final StatusGalleryLife activity;

    public VideoExportSubscriber(StatusGalleryLife statusGalleryLife) {
        this.activity = statusGalleryLife;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError(String message) {
        this.activity.downloadDialog.cancel();
        Toast.makeText(this.activity, "Device Does not Support. Please Try Again", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFinish() {
        Dialog dialog = this.activity.downloadDialog;
        if (dialog != null && dialog.isShowing()) {
            this.activity.downloadDialog.cancel();
        }
        // Each list is cleared and then replaced with a new one, and currentIndex returns to 0.
        // Any exception here is printed, and the result dialog is still shown.
        try {
            this.activity.dataLoader.selectedImages.clear();
            this.activity.dataLoader.reset();
            StatusGalleryLife.thumbnailLabels.clear();
            StatusGalleryLife.selectedPaths.clear();
            StatusGalleryLife.imagePaths.clear();
            StatusGalleryLife.thumbnailLabels = new ArrayList<>();
            StatusGalleryLife.selectedPaths = new ArrayList<>();
            StatusGalleryLife.imagePaths = new ArrayList<>();
            StatusGalleryLife.currentIndex = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // String.valueOf turns a null outputPath into the text "null" instead of throwing.
        String savePath = String.valueOf(this.activity.outputPath);
        Dialog resultDialog = new Dialog(this.activity);
        // Neither back nor a touch outside dismisses this dialog.
        resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        resultDialog.setCancelable(false);
        resultDialog.setCanceledOnTouchOutside(false);
        resultDialog.setContentView(R.layout.submit_views);
        ((TextView) resultDialog.findViewById(R.id.waiting4)).setText("Save Path : " + savePath);
        // The share listener receives this dialog and the same path shown in the text above.
        resultDialog.findViewById(R.id.waiting5).setOnClickListener(new ShareClickListener(this.activity, resultDialog, savePath));
        resultDialog.show();
    }

    @Override
    public void onProgress(int progress, long progressTime) {
        try {
            // For example, progressTime 15000000 with imageDuration 30 gives 1500000000 / 30 =
            // 50000000, and 50000000 / 1000000 = 50, shown as "50 %". Any exception while
            // computing or setting the text is printed, and the old text stays.
            this.activity.percentText.setText((((int) ((progressTime * 100) / this.activity.imageDuration)) / 1000000) + " %");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
