/*
 * Draws a three-dot progress indicator directly on a canvas, with one dot drawn larger in the
 * selected color. An ObjectAnimator repeatedly drives the progress property from 0 to 3 over 1.5 s
 * through setProgress, which redraws only when the value changes. start and stop are deferred
 * until the view is attached, and the animation stops on detach and whenever the view is disabled.
 * The view always measures to a fixed size regardless of its parent.
 */
package com.alibaba.android.moziapp.ui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import taurus.DisplayUtils2;
import taurus.ResourceIds3;

public class DotProgressViewV2 extends View {

    public final static int PROGRESS_START = 0;

    public final static int PROGRESS_END = 3;

    private final static int DOT_COUNT = 3;

    private final static int ANIM_FRAMES = DOT_COUNT;

    private final static int DOT_RADIUS_DP = 4;

    private int dotRadius;

    private int dotUnit;

    private int dotStep;

    private int progress = PROGRESS_START;

    private ObjectAnimator animator;

    private Paint defaultPaint;

    private Paint selectedPaint;

    private boolean running;

    private boolean pendingStart;

    private boolean attached;

    private int measuredWidth;

    private int measuredHeight;

    public DotProgressViewV2(Context context) {
        super(context);
        init();
    }

    public DotProgressViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotProgressViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The unselected radius is 3 dp and the selected radius is dotUnit, 4 dp; dot centers are
        // dotStep, 12 dp, apart.
        dotRadius = DisplayUtils2.dpToPx(getContext(), 3.0F);
        dotUnit = DisplayUtils2.dpToPx(getContext(), DOT_RADIUS_DP);
        dotStep = dotUnit * 3;

        // The width spans from the first dot's left edge to the last dot's right edge: at density
        // 1 this is 12 * 2 + 4 * 2 = 32 px wide and 8 px high.
        measuredWidth = dotStep * 2 + dotUnit * 2;
        measuredHeight = dotUnit * 2;

        defaultPaint = new Paint();
        defaultPaint.setColor(getContext().getResources().getColor(ResourceIds3.color.dot_progress_default));
        selectedPaint = new Paint();
        selectedPaint.setColor(getContext().getResources().getColor(ResourceIds3.color.dot_progress_selected));
    }

    // called by the "progress" ObjectAnimator
    public void setProgress(int progress) {
        if (progress == this.progress) {
            return;
        }
        this.progress = progress;
        invalidate();
    }

    public void start() {
        if (running) {
            return;
        }

        if (!attached) {
            pendingStart = true;
            return;
        }

        running = true;
        setVisibility(View.VISIBLE);

        if (animator == null) {
            // Created once and reused; the property name "progress" must match setProgress for the
            // animator to find the setter.
            animator = ObjectAnimator.ofInt(this, "progress", PROGRESS_START, PROGRESS_END);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setInterpolator(new LinearInterpolator());
            // Three frames at 500 ms each give 1500 ms per cycle.
            animator.setDuration(ANIM_FRAMES * 500);
        }
        animator.start();
    }

    public void stop() {
        pendingStart = false;
        if (!running) {
            return;
        }

        running = false;
        setVisibility(View.GONE);

        if (animator == null) {
            return;
        }
        animator.cancel();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (!enabled) {
            stop();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint;
        int cx = dotUnit;
        int radius;
        for (int i = 0; i < DOT_COUNT; i++) {
            // A progress value outside 0 to 2, such as PROGRESS_END, matches no dot, so all three
            // are drawn small.
            if (i == progress) {
                paint = selectedPaint;
                radius = dotUnit;
            } else {
                paint = defaultPaint;
                radius = dotRadius;
            }
            // At density 1 the centers fall at x = 4, 16 and 28 on the line y = 4.
            canvas.drawCircle(cx, dotUnit, radius, paint);
            cx += dotStep;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's constraints entirely.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
        stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        if (pendingStart) {
            pendingStart = false;
            // A deferred start is dropped if the view was disabled in the meantime.
            if (isEnabled()) {
                start();
            }
        }
    }
}
