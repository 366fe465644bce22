/*
 * A FrameLayout whose children are swept by a moving band of light while the shimmer runs, as the
 * waiting-for-call page shows while a call is being set up. The sweep crosses the layout once per
 * duration and repeats in the given ValueAnimator repeat mode until stopShimmer.
 */
package com.alibaba.android.teleconf.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ShimmerFrameLayout extends FrameLayout {

    private static final long DEFAULT_DURATION_MS = 1000L;
    private static final int BAND_COLOR = 0x66FFFFFF;

    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private long duration;
    private int repeatMode;
    private ValueAnimator animator;
    private float progress;

    public ShimmerFrameLayout(Context context) {
        this(context, null);
    }

    public ShimmerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        resetDefaults();
    }

    /** Back to a one-second sweep restarting from the start edge. */
    public void resetDefaults() {
        duration = DEFAULT_DURATION_MS;
        repeatMode = ValueAnimator.RESTART;
    }

    public void setDuration(long durationMs) {
        duration = durationMs;
    }

    /** ValueAnimator.RESTART or ValueAnimator.REVERSE. */
    public void setRepeatMode(int mode) {
        repeatMode = mode;
    }

    public boolean isShimmerStarted() {
        return animator != null && animator.isStarted();
    }

    public void startShimmer() {
        stopShimmer();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(repeatMode);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopShimmer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int width = getWidth();
        if (animator == null || width == 0) {
            return;
        }
        // the band, a third of the width, travels from left of the layout to past its right edge
        float band = width / 3f;
        float left = -band + progress * (width + band);
        bandPaint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, BAND_COLOR, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + band, getHeight(), bandPaint);
    }
}
