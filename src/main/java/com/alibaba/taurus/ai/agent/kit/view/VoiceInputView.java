/*
 * The microphone of the AI assistant's voice input (layout_voice_input): a round mic mark that
 * pulses while the user speaks. startAnimation runs the pulse (or resumes a held one), stopAnimation
 * holds it where it is, resetAnimation puts it back to rest.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class VoiceInputView extends View {
    private static final long PULSE_MS = 800L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator pulse;
    private float scale = 1f;

    public VoiceInputView(Context context) {
        this(context, null);
    }

    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1A, 0x7C, 0xFF));
        setMinimumHeight((int) (56 * getResources().getDisplayMetrics().density));
    }

    public void startAnimation() {
        if (pulse != null && pulse.isPaused()) {
            pulse.resume();
            return;
        }
        if (pulse != null && pulse.isRunning()) {
            return;
        }
        pulse = ValueAnimator.ofFloat(1f, 1.2f);
        pulse.setDuration(PULSE_MS);
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        pulse.addUpdateListener(animation -> {
            scale = (Float) animation.getAnimatedValue();
            invalidate();
        });
        pulse.start();
    }

    public void stopAnimation() {
        if (pulse != null) {
            pulse.pause();
        }
    }

    public void resetAnimation() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        scale = 1f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        resetAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2.5f * scale;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
    }
}
