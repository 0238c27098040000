package app.gallery;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Helper class for installing a specific animator on a {@link RecyclerView}.
 */
public final class RecyclerAnimatorInstaller {

	/**
     * Sets a new animator for the given RecyclerView.
     *
     * @param recyclerView The RecyclerView that needs the animator.
     */
    public static void install(final RecyclerView recyclerView) {
        // Set the new animator for the RecyclerView items
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
    }
}
