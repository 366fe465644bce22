/*
 * Inner list that holds the top and bottom edge flags written by ChildLinearLayoutManager, and
 * takes scrolls and flings pushed in by the outer list, gated on those flags.
 */
package com.belrovia.wealth.ls.core.view.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public class ChildRecyclerView extends RecyclerView {
    private boolean attachBottom = false;
    private boolean attachTop = false;

    public ChildRecyclerView(Context context) {
        super(context);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * scrollBy goes through the layout manager, so it refreshes the edge flags as well; nothing
     * happens while the view is detached from a window.
     */
    public void dispatchNestedScroll(int dy) {
        Log.i("ChildRV","#dispatchNestedScroll " + dy);
        if (isAttachedToWindow()) {
            scrollBy(0, dy);
        }
    }

    public void dispatchNestedFling(int velocityY) {
        Log.i("ChildRV","#dispatchNestedFling " + velocityY);
        if (isAttachedToWindow()) {
            fling(0, velocityY);
        }
    }

    /**
     * A negative velocity is upward and dispatches only if the top isn't reached; a positive one
     * only if the bottom isn't reached; zero never dispatches.
     */
    public boolean shouldDispatchFling(int velocityY) {
        return (!attachTop && velocityY < 0) || (!attachBottom && velocityY > 0);
    }

    /**
     * Downward scrolls always pass, upward ones only while the top isn't reached, and dy of 0
     * never does.
     */
    public boolean shouldDispatchScroll(int dy) {
        return (dy < 0 && !attachTop) || dy > 0;
    }

    /**
     * The parent's idle or dragging state while this list is active: a drag on the parent stops
     * this list's own fling, so the two do not move at once.
     */
    public void onParentScrollStateChanged(int state) {
        if (state == SCROLL_STATE_DRAGGING) {
            stopScroll();
        }
    }

    public void setAttachBottom(boolean attachBottom) {
        this.attachBottom = attachBottom;
    }

    public void setAttachTop(boolean attachTop) {
        this.attachTop = attachTop;
    }
}
