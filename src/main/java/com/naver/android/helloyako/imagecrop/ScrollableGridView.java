/*
 * Measures the grid as tall as all its rows, so an enclosing ScrollView does the scrolling; only
 * the height spec is replaced.
 */
package com.naver.android.helloyako.imagecrop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that grows to the height of all its rows instead of scrolling itself, for use
 * inside a ScrollView. (The app's own class, despite the package name.)
 */
public class ScrollableGridView extends GridView {

    public ScrollableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, so the grid measures every row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
