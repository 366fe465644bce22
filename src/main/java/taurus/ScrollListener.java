/*
 * Callback pair mirroring RecyclerView.OnScrollListener: scroll-state changes and per-scroll
 * offsets.
 */
package taurus;

import androidx.recyclerview.widget.RecyclerView;

public interface ScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

}
