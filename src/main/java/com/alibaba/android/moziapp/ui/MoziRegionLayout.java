/*
 * Places children in rectangles chosen by a pluggable LayoutCallback and finds the PageView child
 * under a point. Measure and layout both ask the strategy for each child's rect by index, child
 * count and container size, writing into one shared childRect. Without a strategy, children are
 * neither measured nor positioned.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import taurus.LayoutCallback;
import taurus.PageView;

public class MoziRegionLayout extends FrameLayout {

    protected LayoutCallback layoutStrategy;

    protected Rect childRect = new Rect();

    public MoziRegionLayout(Context context) {
        super(context);
        init();
    }

    public MoziRegionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MoziRegionLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void reset() {
    }

    public void refresh() {
    }

    public void setLayoutStrategy(LayoutCallback strategy) {
        this.layoutStrategy = strategy;
    }

    /**
     * Returns the first PageView child, in child order, whose hit rect contains the point, or
     * null; coordinates are truncated to int and childRect is overwritten.
     */
    public View findChildAt(float x, float y) {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof PageView) {
                child.getHitRect(childRect);
                if (childRect.contains((int) x, (int) y)) {
                    return child;
                }
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        // The container always takes the full size of both specs, whatever their mode.
        setMeasuredDimension(parentWidth, parentHeight);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (layoutStrategy != null) {
                layoutStrategy.onLayout(i, getChildCount(), parentWidth, parentHeight, childRect);

                int smSpec = MeasureSpec.makeMeasureSpec(childRect.width(), MeasureSpec.EXACTLY);
                int shSpec = MeasureSpec.makeMeasureSpec(childRect.height(), MeasureSpec.EXACTLY);
                // Each child is measured exactly to the strategy's rect, with no extra used space.
                measureChildWithMargins(child, smSpec, 0, shSpec, 0);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (layoutStrategy != null) {
                // The strategy is asked again with the measured size and must return the same
                // rects it gave during measure.
                layoutStrategy.onLayout(i, getChildCount(), getMeasuredWidth(), getMeasuredHeight(), childRect);
                child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom);
            }
        }
    }

}
