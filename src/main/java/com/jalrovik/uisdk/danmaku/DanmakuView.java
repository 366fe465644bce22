/*
 * Shows the meeting's pushed caption lines (danmu) running across the top of the call screen,
 * one after another in the order added, each in its own colour and size. moveUp and moveDown shift
 * the band so it clears the controls.
 */
package com.jalrovik.uisdk.danmaku;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayDeque;
import java.util.Queue;

import taurus.TextStyle2;

public class DanmakuView extends FrameLayout {
    private final Queue<TextStyle2> pending = new ArrayDeque<>();
    private final TextView textView;
    private boolean showing;
    private ObjectAnimator animator;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setVisibility(INVISIBLE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addDanmu(TextStyle2 danmu) {
        pending.add(danmu);
        if (showing && (animator == null || !animator.isRunning())) {
            showNext();
        }
    }

    public void startShow() {
        showing = true;
        if (animator == null || !animator.isRunning()) {
            showNext();
        }
    }

    public void stopShow() {
        showing = false;
        if (animator != null) {
            animator.cancel();
        }
        textView.setVisibility(INVISIBLE);
    }

    public void clearDanmu() {
        pending.clear();
    }

    public void moveUp() {
        setTranslationY(-getResources().getDisplayMetrics().density * 48);
    }

    public void moveDown() {
        setTranslationY(0);
    }

    private void showNext() {
        TextStyle2 next = pending.poll();
        if (next == null || !showing) {
            textView.setVisibility(INVISIBLE);
            return;
        }
        textView.setText(next.getDisplayName() == null ? next.getContent() : next.getDisplayName() + ": " + next.getContent());
        try {
            textView.setTextColor(Color.parseColor(next.getColor()));
        } catch (RuntimeException e) {
            textView.setTextColor(Color.WHITE);
        }
        try {
            textView.setTextSize(Float.parseFloat(next.getFontSize()));
        } catch (RuntimeException e) {
            textView.setTextSize(16);
        }
        textView.setVisibility(VISIBLE);
        textView.measure(0, 0);
        float from = getWidth();
        float to = -textView.getMeasuredWidth();
        animator = ObjectAnimator.ofFloat(textView, "translationX", from, to);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(8000);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    showNext();
                }
            }
        });
        animator.start();
    }
}
