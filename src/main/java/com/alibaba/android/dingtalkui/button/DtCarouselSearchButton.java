/*
 * A search button whose hint text can rotate through several suggestions ("Search contacts",
 * "Search meetings", ...). setHints starts the rotation (one hint every intervalMs while the view
 * is attached); setText shows a fixed text and stops it.
 */
package com.alibaba.android.dingtalkui.button;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class DtCarouselSearchButton extends DtSearchButton {

    private static final long DEFAULT_INTERVAL_MS = 3000L;

    private final List<CharSequence> hints = new ArrayList<>();
    private long intervalMs = DEFAULT_INTERVAL_MS;
    private int index;
    private final Runnable rotate = new Runnable() {
        @Override
        public void run() {
            if (hints.size() < 2) {
                return;
            }
            index = (index + 1) % hints.size();
            DtCarouselSearchButton.super.setText(hints.get(index), BufferType.NORMAL);
            postDelayed(this, intervalMs);
        }
    };

    public DtCarouselSearchButton(Context context) {
        super(context);
    }

    public DtCarouselSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHints(List<? extends CharSequence> newHints, long intervalMs) {
        removeCallbacks(rotate);
        hints.clear();
        if (newHints != null) {
            hints.addAll(newHints);
        }
        this.intervalMs = intervalMs > 0 ? intervalMs : DEFAULT_INTERVAL_MS;
        index = 0;
        if (!hints.isEmpty()) {
            super.setText(hints.get(0), BufferType.NORMAL);
        }
        if (hints.size() > 1 && isAttachedToWindow()) {
            postDelayed(rotate, this.intervalMs);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (hints != null) {
            hints.clear();
            removeCallbacks(rotate);
        }
        super.setText(text, type);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (hints.size() > 1) {
            postDelayed(rotate, intervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(rotate);
        super.onDetachedFromWindow();
    }
}
