/*
 * Draws a small red dot near the top-right corner of a LinearLayout on demand. showDot and hideDot
 * switch drawing on or off and invalidate the view. onDraw places the dot from the view width, the
 * 4dp radius and an optional offset.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import taurus.AppResources9;
import taurus.DisplayUtils2;

/**
 * 小红点的LinearLayout，使用方法：子View设置width height，当前ViewGroup 设置width 和 height wrap_content
 */
public final class RedDotLinearLayout extends LinearLayout {
    private static final int DOT_RADIUS_DP = 4;
    private final int dotRadius;
    private final Paint dotPaint;
    /**
     * setWillNotDraw is toggled together with this flag, because a layout without a background
     * otherwise skips onDraw.
     */
    private boolean showDot = false;
    private int offsetY = 0;
    private int offsetX = 0;

    public RedDotLinearLayout(Context context) {
        super(context);
        dotRadius = DisplayUtils2.dpToPx(getContext(), DOT_RADIUS_DP);
        dotPaint = new Paint();
        initPaint();
    }

    public RedDotLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotRadius = DisplayUtils2.dpToPx(getContext(), DOT_RADIUS_DP);
        dotPaint = new Paint();
        initPaint();
    }

    public RedDotLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotRadius = DisplayUtils2.dpToPx(getContext(), DOT_RADIUS_DP);
        dotPaint = new Paint();
        initPaint();
    }

    public RedDotLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        dotRadius = DisplayUtils2.dpToPx(getContext(), DOT_RADIUS_DP);
        dotPaint = new Paint();
        initPaint();
    }

    /**
     * Offsets shift the dot left by x and down by y. No invalidate is issued, so the change shows
     * on the next redraw.
     */
    public void setDotOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    private void initPaint() {
        dotPaint.setColor(getContext().getResources().getColor(AppResources9.UiColors.conf_red_dot_background));
    }

    public void showDot() {
        if (!showDot) {
            showDot = true;
            setWillNotDraw(false);
            invalidate();
        }
    }

    public void hideDot() {
        if (showDot) {
            showDot = false;
            setWillNotDraw(true);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // onDraw runs before the children are drawn, so a child covering that corner paints over
        // the dot. Example: a radius of 12px and a width of 300 put the center at (276 - offsetX,
        // 24 + offsetY).
        if (showDot) {
            // TODO 这里圆心 应该和 最右侧图标的位置对应
            canvas.drawCircle(getWidth() - dotRadius * 2 - offsetX, dotRadius * 2 + offsetY, dotRadius, dotPaint);
        }
    }
}
