package app.maker.gallery;

import android.view.View;

/**
 * A callback that adapters and click listeners call after a tap, with the tapped view and its
 * item.
 */
public interface ItemClickCallback<T> {
    void onItemClick(View view, T itemData);
}
