package com.zenroro.effect.tiktik.act;

import app.gallery.VideoItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Appends the next page of up to 10 entries from applications to themes, in place of the trailing
 * placeholder row.
 */
public class MoreItemsLoader implements Runnable {

    public final Status2Life life;

    public MoreItemsLoader(Status2Life life) {
        this.life = life;
    }

    /**
     * Requires themes to end with a placeholder row; on an empty list the removal throws
     * IndexOutOfBoundsException.
     */
    @Override
    public void run() {

        // Drop the trailing placeholder row and notify its removal
        life.themes.remove(life.themes.size() - 1);

        life.themeAdapter.notifyItemRangeRemoved(life.themes.size(), 1);

        final int index = life.themes.size();
        // Example: 20 rows and 25 entries give load 25 and clear moreToLoad, while 40 entries
        // give load 30 and leave it set. Exactly 30 entries also clears it, so moreToLoad stays
        // true only while entries remain past this page.
        int load = index + 10;

        if (life.applications.length() < load) {
            life.moreToLoad = false;

            load = life.applications.length();
        } else if (load == life.applications.length()) {
            life.moreToLoad = false;
        }

        for (int i = index; i < load; i++) {
            JSONObject entry = null;
            try {
                entry = life.applications.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            VideoItem theme = new VideoItem();
            // A missing key throws and stops filling the later fields, but the item is still added
            // with whatever was read.
            try {
                theme.showImage = entry.getString("Show_Image");
                entry.getString("Filter_Name");
                theme.filterZip = entry.getString("Filter_Zip");

                theme.videoLink = entry.getString("VideoLink");
                theme.photoNumber = entry.getString("PhotoNumber");
                theme.size = entry.getString("Size");
                theme.song = entry.getString("Song");
                theme.artist = entry.getString("Artist");
                theme.album = entry.getString("Album");
                theme.creditBy = entry.getString("Creditby");
                theme.uploadBy = entry.getString("Uploadby");
                theme.description = entry.getString("Description");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            life.themes.add(theme);
        }
        life.themeAdapter.notifyDataSetChanged();
        // After the last page loading stays true, so no further page is asked for.
        if (life.moreToLoad) {
            life.themeAdapter.loading = false;
        }

    }
}
