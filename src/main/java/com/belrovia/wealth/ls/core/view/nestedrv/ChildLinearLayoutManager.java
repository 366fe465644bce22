/*
 * Lays out the inner list of a nested scroll pair and, on every vertical scroll, records on its
 * ChildRecyclerView whether that list has hit its top or bottom edge. ParentLayoutManager and
 * ChildRecyclerView read those flags to decide whether a gesture goes to the child or to the
 * parent. ParentLayoutManager also switches scrolling here on and off through setScrollEnabled.
 */
package com.belrovia.wealth.ls.core.view.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ChildLinearLayoutManager extends LinearLayoutManager {
    private ChildRecyclerView childRecyclerView;

    /**
     * When false, both canScroll methods report false and scrollVerticallyBy consumes nothing.
     */
    private boolean scrollEnabled = true;

    public ChildLinearLayoutManager(Context context) {
        super(context);
    }

    public ChildLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ChildLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Must be called before vertical scrolling starts, since scrollVerticallyBy writes the edge
     * flags to this view.
     */
    public void setChildRecyclerView(ChildRecyclerView childRecyclerView) {
        this.childRecyclerView = childRecyclerView;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    public void setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (!scrollEnabled) {
            return 0;
        }

        try {
            int scrolled = super.scrollVerticallyBy(dy, recycler, state);
            // Taking less than was asked downward means the bottom was reached: dy=30 with
            // scrolled=12 marks the child as attached to its bottom.
            if (dy > 0 && (scrolled == 0 || scrolled < dy)) {
                childRecyclerView.setAttachBottom(true);
                childRecyclerView.setAttachTop(false);
                Log.i("ChildRV","ChildLinearLayoutManager#scrollVerticallyBy scrolled: " + scrolled + "bottom: true, top: false");
            } else if (dy < 0 && (scrolled == 0 || scrolled > dy)) {
                childRecyclerView.setAttachBottom(false);
                childRecyclerView.setAttachTop(true);
                Log.i("ChildRV","ChildLinearLayoutManager#scrollVerticallyBy scrolled: " + scrolled + "bottom: false, top: true");
            } else {
                childRecyclerView.setAttachBottom(false);
                childRecyclerView.setAttachTop(false);
                Log.i("ChildRV","ChildLinearLayoutManager#scrollVerticallyBy scrolled: " + scrolled + "bottom: false, top: false");
            }

            return scrolled;
        } catch (Exception e) {
            return 0;
        }

    }
}
