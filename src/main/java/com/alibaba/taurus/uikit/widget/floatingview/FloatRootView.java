/*
 * A small view that floats over its parent and follows the finger. It rests floatingX dp from the
 * parent's left and floatingY dp below the top bound; the top bound is mOffsetPY px (e.g. the status
 * bar) plus offsetPY dp, and a drag keeps the view between that bound and the parent's edges.
 * Subclasses (FloatingAlarmView) set the four fields in their constructor.
 */
package com.alibaba.taurus.uikit.widget.floatingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class FloatRootView extends FrameLayout {

    /** Resting distance from the parent's left edge, in dp. */
    protected int floatingX;
    /** Resting distance below the top bound, in dp. */
    protected int floatingY;
    /** Gap kept below mOffsetPY while dragging, in dp. */
    protected int offsetPY;
    /** Top area the view never enters, in px. */
    protected int mOffsetPY;

    private boolean placed;
    private float downRawX;
    private float downRawY;
    private float downX;
    private float downY;

    public FloatRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The resting place is applied once, at the first layout.
        if (!placed) {
            placed = true;
            setX(dp(floatingX));
            setY(topBound() + dp(floatingY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(downX + event.getRawX() - downRawX, downY + event.getRawY() - downRawY);
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, float y) {
        View parent = (View) getParent();
        float maxX = parent == null ? x : Math.max(0, parent.getWidth() - getWidth());
        float maxY = parent == null ? y : Math.max(topBound(), parent.getHeight() - getHeight());
        setX(Math.min(Math.max(x, 0), maxX));
        setY(Math.min(Math.max(y, topBound()), maxY));
    }

    private int topBound() {
        return mOffsetPY + dp(offsetPY);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
