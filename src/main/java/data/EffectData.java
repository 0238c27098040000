/*
 * Static parallel lists shared across the app. Index i in every list describes the same effect, so
 * all five must grow and clear together to stay aligned.
 */
package data;

import java.util.ArrayList;

/**
 * The store's effect list, one entry per index across all five lists (WebLife fills them from
 * the "Applications" array). isFree is "Free" or the package name that must be installed.
 */
public class EffectData {
    public static ArrayList<String> isFree = new ArrayList<>();
    public static ArrayList<String> showImages = new ArrayList<>();
    public static ArrayList<String> filterNames = new ArrayList<>();
    public static ArrayList<String> filterZips = new ArrayList<>();
    public static ArrayList<String> sizes = new ArrayList<>();
}
