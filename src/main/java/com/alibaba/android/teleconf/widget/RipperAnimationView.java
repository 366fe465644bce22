/*
 * Sound-wave ripple of the room-device detecting page: the wave of WaveView, drawn with the
 * drawable set with setRipperDrawable, from startRipple until stopRipple (or until the view leaves
 * the window).
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.alibaba.android.dingtalkbase.widgets.views.wave.WaveView;

public class RipperAnimationView extends WaveView {

    private static final int RING_COUNT = 3;

    private Drawable ripperDrawable;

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
        start();
    }

    public void stopRipple() {
        stop();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (ripperDrawable == null || !isRunning()) {
            return;
        }
        int maxSize = Math.min(getWidth(), getHeight());
        int cx = getWidth() / 2;
        int cy = getHeight() / 2;
        for (int i = 0; i < RING_COUNT; i++) {
            float f = (getPhase() + (float) i / RING_COUNT) % 1f;
            int half = (int) (maxSize * f / 2);
            ripperDrawable.setBounds(cx - half, cy - half, cx + half, cy + half);
            ripperDrawable.setAlpha((int) (255 * (1f - f)));
            ripperDrawable.draw(canvas);
        }
    }
}
