/*
 * Makes a GridLayoutManager report its vertical scrolling to NestedScrollHelper, using the
 * RecyclerView given through setRecyclerView. Each vertical scroll reads a helper flag, scrolls
 * the grid, passes the request and result to the helper, then lets the helper decide whether the
 * moved distance counts as consumed.
 */
package com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taurus.NestedScrollHelper;

/**
 *  与NestedScrollHelper协同处理竖向滑动的GridLayoutManager
 *  @see NestedScrollHelper
 *
 */
public class InternalGridLayoutManager extends GridLayoutManager {

    /**
     * Stays null until setRecyclerView is called, and the scroll path passes it to the helper
     * unchanged.
     */
    private RecyclerView recyclerView;

    public InternalGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public InternalGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public InternalGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public InternalGridLayoutManager setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }


    @Override

    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        // Sampled before super moves the children, so the flag describes where the scroll started.
        boolean reachLast = NestedScrollHelper.isChildPartiallyVisible(recyclerView);

        int scrolled = super.scrollVerticallyBy(dy, recycler, state);

        NestedScrollHelper.dispatchNestedScrollDelta(recyclerView, dy, scrolled, reachLast);
        int unConsumed = NestedScrollHelper.tryHandOverScroll(recyclerView, dy, scrolled);
        // A nonzero result reports nothing consumed: dy 30 with 20 scrolled returns 0, not 20.
        if (unConsumed != 0) {
            return 0;
        }
        return scrolled;
    }

}
