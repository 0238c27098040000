/*
 * Toggles visibility between this list and a separate empty view so exactly one of them shows. A
 * data observer registered on the current adapter calls checkIfEmpty on whole changes, inserts and
 * removals. setAdapter moves the observer from the old adapter to the new one, and both setAdapter
 * and setEmptyView recheck at once.
 */
package com.zenroro.effect.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that shows a separate "empty" view instead of itself while its adapter has no
 * items. It watches the adapter, so the switch follows every data change.
 */
public class EmptyRecyclerView extends RecyclerView {
    public View emptyView;

    /**
     * It listens only to events that can change the item count; item changes and moves keep it the
     * same.
     */
    public final AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context) {
        super(context);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Until an empty view is set this does nothing, so the list stays visible as normal.
     */
    public void checkIfEmpty() {
        if (emptyView != null) {
            // No adapter counts as empty, the same as an adapter with zero items.
            boolean empty = getAdapter() == null || getAdapter().getItemCount() == 0;
            emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Unregistering the old adapter stops its later changes from toggling this view.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
