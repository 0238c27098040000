/*
 * Static fields shared across screens, plus a connectivity check that asks ConnectivityManager for
 * the active network.
 */
package utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Network check and a few app-wide flags. */
public class NetworkUtils {

    /** Whether the next interstitial may be shown; each show clears it. */
    public static boolean adAllowed = true;
    /** How many times the rating prompt's screen has been opened. */
    public static int rateLaunchCount;
    /** Effect folder held while a store download runs. */
    public static String baseDir;
    public static int mode;

    /** True when there is an active, connected network. */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, and the null check
        // turns that into false; a network that is still connecting also gives false.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
