/*
 * One-method callback. The caller decides when the end is near enough.
 */
package common;

/** Called when a list has scrolled near its end and should load more rows. */
public interface LoadMoreListener {
    void onLoadMore();
}
