/*
 * Spaces list rows through the item offsets RecyclerView requests while laying out each child.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An equal gap around the rows of a one-column list: on both sides, below every row, and above
 * the first one only, so each gap between rows is one space.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        rect.left = this.space;
        rect.right = this.space;
        rect.bottom = this.space;
        // For example, space 16 puts 16 above row 0 only, so every row's bottom gap of 16 is the
        // one gap between neighbours.
        if (recyclerView.getChildAdapterPosition(view) == 0) {
            rect.top = this.space;
        }
    }
}
