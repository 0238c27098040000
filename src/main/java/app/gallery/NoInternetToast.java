package app.gallery;

import android.widget.Toast;

import com.zenroro.effect.tiktik.act.Status2Life;

/**
 * Each run shows a short toast with fixed text in the stored activity. This class keeps no other
 * state.
 */
public class NoInternetToast implements Runnable {
    public final Status2Life activity;

    /**
     * Constructs a NoInternetToast with the specified activity.
     *
     * @param activity The activity context to show the toast.
     */
    public NoInternetToast(Status2Life activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Show a toast message indicating no internet access
        Toast.makeText(activity, "Application has no internet access", Toast.LENGTH_SHORT).show();
    }
}
