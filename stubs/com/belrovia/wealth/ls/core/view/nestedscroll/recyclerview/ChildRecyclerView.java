/*
 * Stand-in for the wealth card container's nested-scroll child list (com.belrovia): a vertical
 * RecyclerView inside a ParentRecyclerView. It hands the scroll it cannot take back to its parent
 * and tells a listener when it reaches its bottom.
 */
package com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import taurus.NestedScrollChild;
import taurus.NestedScrollParent;
import taurus.NestedScrollRecycler;

public class ChildRecyclerView extends RecyclerView implements NestedScrollChild, NestedScrollRecycler {
    private NestedScrollParent nestedScrollParent;
    private OnReachBottomListener onReachBottomListener;
    private int scrollOffset;

    public ChildRecyclerView(Context context) {
        this(context, null);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !canScrollVertically(1) && onReachBottomListener != null) {
                    onReachBottomListener.onReachBottom(ChildRecyclerView.this);
                }
            }
        });
    }

    public void setOnReachBottomListener(OnReachBottomListener listener) {
        this.onReachBottomListener = listener;
    }

    public NestedScrollParent getNestedScrollParent() {
        return nestedScrollParent;
    }

    @Override
    public void setNestedScrollParent(NestedScrollParent nestedScrollParent) {
        this.nestedScrollParent = nestedScrollParent;
    }

    /** The parent hands scrolling over: it becomes this list's parent. */
    @Override
    public void handleParentScroll(NestedScrollParent nestedScrollParent) {
        this.nestedScrollParent = nestedScrollParent;
    }

    @Override
    public boolean canHandleFling(int distanceY) {
        return canHandleScroll(distanceY);
    }

    @Override
    public boolean canHandleScroll(int distanceY) {
        return distanceY > 0 ? canScrollDown(distanceY) : canScrollUp(distanceY);
    }

    @Override
    public boolean canScrollDown(int distanceY) {
        return canScrollVertically(1);
    }

    @Override
    public boolean canScrollUp(int distanceY) {
        return canScrollVertically(-1);
    }

    @Override
    public int getNestedScrollChildHeight() {
        return getHeight();
    }

    /** Scroll this list could not take goes back to the parent, if it can take it. */
    @Override
    public boolean dispatchScroll(int dx, int dy) {
        if (nestedScrollParent instanceof View && nestedScrollParent.canParentScroll(dy)) {
            ((View) nestedScrollParent).scrollBy(dx, dy);
            return true;
        }
        return false;
    }

    @Override
    public void onOverScroll(int consumed) {
        scrollOffset = 0;
    }

    @Override
    public void setScrollOffset(int offset) {
        this.scrollOffset = offset;
    }

    @Override
    public void stopFling() {
        stopScroll();
    }

    public interface OnReachBottomListener {
        void onReachBottom(ChildRecyclerView recyclerView);
    }
}
