/*
 * Builds an AlertDialog in code around a five-star RatingBar and routes the positive button by the
 * chosen rating. The buttons are tinted after show(), because getButton returns null until the
 * dialog is created.
 */
package rating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Toast;

/**
 * A star-rating prompt. Submitting at least threshold stars opens the app's store page; fewer
 * stars show the thanks message. The negative button just closes it.
 */
public class RateDialog {

    public static void show(final Activity activity, String title, String message, String positive, String negative,
                            final String thanks, int accentColor, final int threshold) {
        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(5);
        // A step of 1 allows only whole stars from 0 to 5. A threshold of 0 therefore always opens
        // the store, and one above 5 never does.
        ratingBar.setStepSize(1.0f);
        ratingBar.setProgressTintList(ColorStateList.valueOf(accentColor));
        LinearLayout layout = new LinearLayout(activity);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16dp converted to pixels, for example 48 at density 3. The bottom padding stays 0
        // because the buttons follow.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);
        layout.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(layout)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, with threshold 4, a rating of 4 or 5 opens the store, and 3
                        // or less shows the thanks toast.
                        if (ratingBar.getRating() >= threshold) {
                            String packageName = activity.getPackageName();
                            try {
                                // The market: scheme opens an installed store app. When no
                                // activity handles it, the same page opens over https instead.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                            } catch (ActivityNotFoundException e) {
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                            }
                        } else {
                            Toast.makeText(activity, thanks, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(accentColor);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(accentColor);
    }
}
