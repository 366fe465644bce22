/*
 * A vertical RecyclerView that passes fling motion on to a ChildRecyclerView. Callers first
 * register the child and set the reach-bottom flag. fling forwards the raw vertical velocity once
 * bottom is reached. handleScrollState, while the parent is settling, reads the scroller's live
 * vertical velocity by reflection and hands the child a scaled value. pendingOffset is state
 * shared with subclasses or callers; the settling branch reads it and then always clears it.
 */
package com.belrovia.wealth.ls.core.view.nestedrv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import taurus.NestedRecyclerUtil;

/**
 * 父RecyclerView
 */
public class ParentRecyclerView extends RecyclerView {

    private boolean reachBottom = false;
    private ChildRecyclerView childRecyclerView;
    protected int pendingOffset;
    /**
     * Any absolute velocity at or below this counts as stopped, so the settling branch uses
     * pendingOffset instead.
     */
    protected static final float flingThreshold = 0.00002f;

    public ParentRecyclerView(Context context) {
        super(context);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    /**
     * 到底
     */
    public void setReachBottom(boolean isReachBottom) {
        this.reachBottom = isReachBottom;
        Log.i("ParentRV", "ParentRecyclerView#setReachBottom reachBottom: " + reachBottom);
    }

    public boolean isReachBottom() {
        return this.reachBottom;
    }

    /**
     * handle scroll state change, depending on the current {@link RecyclerView#getScrollState()}
     * @param state forwarded to the child RecyclerView while idle or dragging
     */
    public void handleScrollState(int state) {
        // Branches on the parent's own scroll state, not on the state argument, which is only
        // forwarded to the child.
        switch (getScrollState()) {
            case  RecyclerView.SCROLL_STATE_IDLE:
            case  RecyclerView.SCROLL_STATE_DRAGGING:
                if (childRecyclerView != null && NestedRecyclerUtil.isChildActive(this, childRecyclerView)) {
                    childRecyclerView.onParentScrollStateChanged(state);
                }
                break;
            case  RecyclerView.SCROLL_STATE_SETTLING:
                if (NestedRecyclerUtil.isChildActive(this, childRecyclerView) && childRecyclerView.shouldDispatchFling(pendingOffset)) {
                    float velocity = getCurrentVelocity();
                    float factor;
                    // Example: velocity 0 with pendingOffset 300 gives (int)(300 * 0.5) = 150,
                    // while velocity 2000 gives (int)(2000 * 0.46) = 920.
                    if (Math.abs(velocity) <= flingThreshold) {
                        factor = 0.5f;
                        velocity = pendingOffset;
                    } else {
                        factor = 0.46f;
                    }
                    int result = (int) (velocity * factor);
                    childRecyclerView.dispatchNestedFling(result);
                }
                // Cleared after every settling pass, whether or not the child flung, so an old
                // offset is not reused on the next pass.
                pendingOffset = 0;
                break;
        }
    }

    /**
     * Hands the part of a downward scroll that the parent could not take to the child.
     */
    public void dispatchScrollToChild(int dy) {
        if (childRecyclerView != null) {
            childRecyclerView.dispatchNestedScroll(dy);
        }
    }

    public void setChildRecyclerView(ChildRecyclerView childRecyclerView) {
        this.childRecyclerView = childRecyclerView;
    }

    public ChildRecyclerView getChildRecyclerView() {
        return this.childRecyclerView;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        Log.i("ParentRV", "#fling " + velocityY);

        // The child gets the same velocityY, and super.fling still runs, so the parent flings as
        // well.
        if (isReachBottom() && childRecyclerView != null && childRecyclerView.shouldDispatchFling(velocityY)) {
            childRecyclerView.dispatchNestedFling(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }

    /**
     * Starts at the superclass of the runtime class and walks upward. getDeclaredField throws when
     * a class lacks the field, so the catch simply moves on. Returns null when no ancestor
     * declares the name.
     */
    private Field findDeclaredField(String field) {
        Class<?> clz = getClass().getSuperclass();
        Field result = null;
        while (clz != null) {
            try {
                result = clz.getDeclaredField(field);
                if (result != null) {
                    break;
                }
            } catch (Throwable e) {
                // not declared here, try the superclass
            }
            clz = clz.getSuperclass();
        }
        return result;
    }

    /**
     * Follows the chain mViewFlinger, mScroller, mScrollerY, mCurrVelocity to read only the
     * vertical velocity. Any missing field or failure yields 0, which handleScrollState treats as
     * below flingThreshold.
     */
    protected float getCurrentVelocity() {
        float resultValue = 0;
        try {
            Field mViewFlinger = findDeclaredField("mViewFlinger");
            if (mViewFlinger == null) {
                return 0f ;
            }
            mViewFlinger.setAccessible(true);
            Object mViewFlingerValue = mViewFlinger.get(this);
            Field mScroller = mViewFlingerValue.getClass().getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Object mScrollerValue = mScroller.get(mViewFlingerValue);
            Field mScrollerY = mScrollerValue.getClass().getDeclaredField("mScrollerY");
            mScrollerY.setAccessible(true);
            Object mScrollerYValue = mScrollerY.get(mScrollerValue);
            Field mCurrVelocity = mScrollerYValue.getClass().getDeclaredField("mCurrVelocity");
            mCurrVelocity.setAccessible(true);
            // The field value comes back boxed and is unboxed by the cast.
            resultValue = (float) mCurrVelocity.get(mScrollerYValue);
        } catch (Throwable e) {
            // internal fields may be missing; the velocity then stays 0
        }
        return resultValue;
    }
}
