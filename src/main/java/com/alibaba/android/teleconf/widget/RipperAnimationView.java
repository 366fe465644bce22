/*
 * Sound-wave ripple of the room-device detecting page: the drawable set with setRipperDrawable is
 * drawn as rings that grow from the view's centre and fade out, over and over, from startRipple
 * until stopRipple (or until the view leaves the window).
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

public class RipperAnimationView extends View {

    private static final long RIPPLE_DURATION_MS = 1800L;
    private static final int RING_COUNT = 3;

    private Drawable ripperDrawable;
    private ValueAnimator animator;
    /** Phase of the innermost ring, 0..1; the other rings follow at equal distances. */
    private float phase;

    public RipperAnimationView(Context context) {
        super(context);
    }

    public RipperAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RipperAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRipperDrawable(int resId) {
        ripperDrawable = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
    }

    public void startRipple() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(RIPPLE_DURATION_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopRipple() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRipple();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (ripperDrawable == null || animator == null) {
            return;
        }
        int maxSize = Math.min(getWidth(), getHeight());
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        for (int i = 0; i < RING_COUNT; i++) {
            float f = (phase + (float) i / RING_COUNT) % 1f;
            int half = (int) (maxSize * f / 2);
            ripperDrawable.setBounds(cx - half, cy - half, cx + half, cy + half);
            ripperDrawable.setAlpha((int) (255 * (1f - f)));
            ripperDrawable.draw(canvas);
        }
    }
}
