/*
 * Static, process-wide holder with no synchronization. Both fields stay null until a download sets
 * them.
 */
package common;

import org.json.JSONObject;

/**
 * The last effect list WebLife downloaded: the raw text and its parsed object. When a new text
 * fails to parse, jsonObject keeps the previous value.
 */
public class RemoteConfig {
    public static String jsonText;
    public static JSONObject jsonObject;
}
