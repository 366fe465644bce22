/*
 * Relays a RecyclerView's scroll-state changes and scroll deltas to every registered
 * ScrollListener, and logs each state change.
 */
package com.belrovia.wealth.ls.core.container.page.scroll;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import taurus.ScrollListener;
import taurus.TraceLog;

public class LSOnScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = "LSOnScrollListener";
    /**
     * A set ignores a listener that is added twice, and its iteration gives listeners no fixed
     * calling order.
     */
    private Set<ScrollListener> listeners = new HashSet<>();

    public void addScrollListener(ScrollListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        TraceLog.info2(TAG, "new state: " + newState);
        for (ScrollListener listener : listeners) {
            // A null entry is skipped rather than called.
            if (listener != null)
                listener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        for (ScrollListener listener : listeners) {
            if (listener != null)
                listener.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * Clearing the set stops all forwarding, but this listener stays attached to the RecyclerView.
     */
    public void clearScrollListeners() {
        listeners.clear();
    }
}
