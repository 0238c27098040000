/*
 * Static, process-wide list of URL strings. It starts empty and has no synchronization.
 */
package data;

import java.util.ArrayList;
import java.util.List;

/**
 * The online songs MusicLife lists, as download URLs. Nothing in the app fills it, so it stays
 * empty unless a caller adds to it.
 */
public class OnlineMusic {
    public static List<String> urls = new ArrayList<>();
}
