/*
 * Stand-in for the wealth card container's nested-scroll parent list (com.belrovia): the outer
 * vertical RecyclerView that hosts one NestedScrollChild list. It hands the scroll it cannot take
 * on to the child, can refuse touches (interceptTouch) and one direction (disabledDirection:
 * 1 = down, -1 = up, 0 = none).
 */
package com.belrovia.wealth.ls.core.view.nestedscroll.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import taurus.NestedScrollChild;
import taurus.NestedScrollParent;
import taurus.NestedScrollRecycler;

public class ParentRecyclerView extends RecyclerView implements NestedScrollParent, NestedScrollRecycler {
    private NestedScrollChild nestedScrollChild;
    private boolean interceptTouch = true;
    private int disabledDirection;
    private int scrollOffset;

    public ParentRecyclerView(Context context) {
        super(context);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NestedScrollChild getNestedScrollChild() {
        return nestedScrollChild;
    }

    @Override
    public void setNestedScrollChild(NestedScrollChild nestedScrollChild) {
        this.nestedScrollChild = nestedScrollChild;
    }

    public void setInterceptTouch(boolean interceptTouch) {
        this.interceptTouch = interceptTouch;
    }

    public boolean isInterceptTouch() {
        return interceptTouch;
    }

    public void setDisableDirection(int direction) {
        this.disabledDirection = direction;
    }

    public int getDisabledDirection() {
        return disabledDirection;
    }

    public boolean isScrolledToBottom() {
        return !canScrollVertically(1);
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return interceptTouch && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean canParentFling(int distanceY) {
        return canParentScroll(distanceY);
    }

    @Override
    public boolean canParentScroll(int distanceY) {
        return distanceY > 0 ? canParentScrollDown(distanceY) : canParentScrollUp(distanceY);
    }

    @Override
    public boolean canParentScrollDown(int distanceY) {
        return disabledDirection != 1 && canScrollVertically(1);
    }

    @Override
    public boolean canParentScrollUp(int distanceY) {
        return disabledDirection != -1 && canScrollVertically(-1);
    }

    /** Scroll the parent could not take goes on to the child, if it can take it. */
    @Override
    public boolean dispatchScroll(int dx, int dy) {
        if (nestedScrollChild instanceof View && nestedScrollChild.canHandleScroll(dy)) {
            ((View) nestedScrollChild).scrollBy(dx, dy);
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
}
