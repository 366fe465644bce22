/*
 * Adds to StaggeredGridLayoutManager the same nested-scroll reporting as the other managers. Each
 * vertical scroll checks the helper's visibility flag first, scrolls the columns, sends dy and the
 * scrolled amount to the helper, then returns 0 whenever tryHandOverScroll reports leftover
 * distance.
 */
package com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import taurus.NestedScrollHelper;

/**
 *  与NestedScrollHelper协同处理竖向滑动的StaggeredGridLayoutManager
 *  @see NestedScrollHelper
 *
 */
public class InternalStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    /**
     * Null until setRecyclerView runs; used only as the helper argument.
     */
    private RecyclerView recyclerView;

    public InternalStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public InternalStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    public InternalStaggeredGridLayoutManager setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Must come before the base scroll, since scrolling changes which children are visible.
        boolean reachLast = NestedScrollHelper.isChildPartiallyVisible(recyclerView);

        int scrolled = super.scrollVerticallyBy(dy, recycler, state);

        NestedScrollHelper.dispatchNestedScrollDelta(recyclerView, dy, scrolled, reachLast);

        int unConsumed = NestedScrollHelper.tryHandOverScroll(recyclerView, dy, scrolled);
        // For example dy 40 with 15 scrolled and a nonzero result returns 0.
        if (unConsumed != 0) {
            return 0;
        }
        return scrolled;
    }
}
