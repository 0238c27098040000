/*
 * Gives items in a two-column grid even spacing on all sides, with a top gap only on the first
 * row.
 */
package app.gallery;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    public SpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        int position = recyclerView.getChildAdapterPosition(view);
        // Two-column grid
        int column = position % 2;
        int space = this.spacing;
        // With spacing 20, column 0 gets left 20 and right 10, and column 1 gets left 10 and right
        // 20. Each outer edge therefore has 20, and the gap between the columns adds up to 20.
        rect.left = space - ((column * space) / 2);
        rect.right = ((column + 1) * space) / 2;
        // Positions 0 and 1 form the first row.
        if (position < 2) {
            rect.top = space;
        }
        rect.bottom = space;
    }
}
