/*
 * A click handler that closes the dialog it was given. The activity is held alongside it, and
 * clicking does nothing else.
 */
package helper;

import android.app.Dialog;
import android.view.View;

import com.zenroro.effect.video.act.VidMakerLife;

/**
 * The cancel button of VidMakerLife's "Please wait...Video Loading Animation" dialog: closes it.
 */
public class CancelClickListener implements View.OnClickListener {
    public final VidMakerLife activity;
    public final Dialog dialog;

    public CancelClickListener(VidMakerLife activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
