/*
 * Picks the base address for network requests from the default shared preferences, falling back to
 * a value the caller supplies.
 */
package common;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The one setting that points the template and effect lists at another server. The code's own
 * base address is hidden (DES-encrypted) and is passed through unchanged when the setting is
 * unset.
 */
public class ServerSetting {
    /** Default SharedPreferences key: the server's base address, ending in "/". */
    public static final String KEY = "server_base_url";

    /** Returns the "server_base_url" preference when set, else hiddenBase unchanged. */
    public static String base(Context ctx, String hiddenBase) {
        String base = PreferenceManager.getDefaultSharedPreferences(ctx).getString(KEY, null);
        // An empty string counts as unset, the same as a missing key. A stored value is returned
        // as is, with no check for the trailing "/".
        if (base == null || base.isEmpty()) {
            return hiddenBase;
        }
        return base;
    }
}
