/*
 * Handles a tap on a theme row. Only a theme other than the current one, compared by reference,
 * records the index and starts ThemeSwitchTask. Tapping the current theme does nothing.
 */
package com.zenroro.effect.video.act;

import android.view.View;

public class VidMakerItemClickListener implements View.OnClickListener {
    public final VidMakerLife.ThemeListAdapter adapter;
    public final int position;

    // Constructor
    public VidMakerItemClickListener(VidMakerLife.ThemeListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Get clicked theme
        Object theme = adapter.videoMakerLife.themes.get(position);
        if (theme != adapter.videoMakerLife.loaders.currentTheme) {
            // Update selection and load theme content
            adapter.videoMakerLife.selectedThemeIndex = position;
            adapter.videoMakerLife.new ThemeSwitchTask().execute();
        }
    }
}
