/*
 * Static holder shared across screens. Both fields are null until a download fills them.
 */
package feed;

import org.json.JSONObject;

/** The last downloaded template list: its text and the parsed object. */
public class FeedCache {
    public static String response;
    public static JSONObject json;
}
