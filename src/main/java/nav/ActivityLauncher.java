/*
 * Wraps startActivity with a scale-up transition, launched through the view's own context.
 */
package nav;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

/** Starts an activity that opens by scaling up from a view. */
public class ActivityLauncher {

    public static void start(View view, Intent intent) {
        // Starting at 0,0 with the view's full size makes the new window grow from the view's
        // whole bounds.
        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
        view.getContext().startActivity(intent, options.toBundle());
    }
}
