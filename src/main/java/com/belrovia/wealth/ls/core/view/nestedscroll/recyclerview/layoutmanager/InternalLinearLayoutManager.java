/*
 * Adds a scroll switch and a guarded nested-scroll path to LinearLayoutManager. Vertical scrolls
 * run the same helper sequence as the grid variant: read a visibility flag, scroll, dispatch the
 * delta, then let tryHandOverScroll decide the consumed distance. Any exception along that path is
 * logged and the scroll counts as fully unconsumed.
 */
package com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import taurus.NestedScrollHelper;
import taurus.TraceLog;

/**
 *  与NestedScrollHelper协同处理竖向滑动的LinearLayoutManager
 *  @see NestedScrollHelper
 *
 */
public class InternalLinearLayoutManager extends LinearLayoutManager {

    /**
     * Set through setRecyclerView; until then the helper calls receive null.
     */
    private RecyclerView recyclerView;
    // 是否允许滑动
    private boolean scrollEnabled = true;

    public InternalLinearLayoutManager(Context context) {
        super(context);
    }

    public InternalLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public InternalLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public InternalLinearLayoutManager setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        return this;
    }

    @Override
    public boolean canScrollVertically() {
        // With the flag off, the manager reports it cannot scroll in either axis, whatever its
        // orientation.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    /**
     * Changes only what the canScroll methods report; nothing here re-lays out or stops a scroll
     * already under way.
     */
    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {

        try {
            // Read before the base scroll so it reflects the position the gesture started from.
            boolean reachLast = NestedScrollHelper.isChildPartiallyVisible(recyclerView);

            int scrolled = super.scrollVerticallyBy(dy, recycler, state);

            NestedScrollHelper.dispatchNestedScrollDelta(recyclerView, dy, scrolled, reachLast);
            int unConsumed = NestedScrollHelper.tryHandOverScroll(recyclerView, dy, scrolled);
            // When the helper reports leftover distance, RecyclerView is told nothing was
            // consumed, even if the list already moved by scrolled.
            if (unConsumed != 0) {
                return 0;
            }
            return scrolled;
        } catch (Exception e) {
            // 滑动异常时记录日志，不消费滑动距离
            TraceLog.error2("InternalLinearLayoutManager", e.getMessage());
        }
        // Reached only through the catch block, so a failed scroll always reports 0 consumed.
        return 0;
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Turns off predictive item animations, so RecyclerView skips the extra pre-layout pass it
        // runs for them.
        return false;
    }
}
