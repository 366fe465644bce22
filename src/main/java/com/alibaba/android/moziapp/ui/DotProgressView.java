/*
 * Three-dot loading indicator built from child views, where one dot at a time is enlarged and
 * selected, moving left to right every 500 ms. start and stop toggle visibility and the cycle. A
 * start requested before the view is attached is remembered and replayed on attach, and detaching
 * stops the cycle. The view itself is the Runnable posted to its Handler.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import taurus.DisplayUtils2;
import taurus.ResourceIds3;

public class DotProgressView extends LinearLayout implements Runnable {

    private final static int DOT_COUNT = 3;

    private final static int DOT_SIZE_DP = 6;

    private final static int DOT_SELECTED_SIZE_DP = 8;

    private final static long DOT_INTERVAL_MS = 500;

    private int currentDot;

    private boolean running;

    private boolean pendingStart;

    private boolean attached;

    private Handler handler;

    public DotProgressView(Context context) {
        super(context);
        init();
    }

    public DotProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DotProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Handler() binds to the looper of the thread that constructs the view, so run executes on
        // that thread.
        handler = new Handler();
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int size = DisplayUtils2.dpToPx(getContext(), DOT_SIZE_DP);
        for (int i = 0; i < DOT_COUNT; i++) {
            View dot = new View(getContext());
            LayoutParams layoutParams = new LayoutParams(size, size);
            if (i != 0) {
                // The gap between dots equals one dot size.
                layoutParams.leftMargin = size;
            }
            dot.setBackgroundResource(ResourceIds3.drawable.conf_circle_indicator_bg);
            addView(dot, layoutParams);
        }
    }

    public void start() {
        if (running) {
            return;
        }

        // not attached yet: start once the view is attached to a window
        if (!attached) {
            pendingStart = true;
            return;
        }

        running = true;
        setVisibility(View.VISIBLE);

        currentDot = 0;
        // Clearing pending posts first ensures that only one repeating chain of run calls exists.
        handler.removeCallbacks(this);
        handler.post(this);
    }

    public void stop() {
        pendingStart = false;
        if (!running) {
            return;
        }

        running = false;
        setVisibility(View.GONE);

        handler.removeCallbacks(this);
    }

    /**
     * Every dot is reset on each call, so only the dot at index is selected and sized 8 dp while
     * the others return to 6 dp; an out-of-range index changes nothing.
     */
    private void highlightDot(int index) {
        if (index < 0 || index >= getChildCount()) {
            return;
        }

        int childCount = getChildCount();
        int size = DisplayUtils2.dpToPx(getContext(), DOT_SIZE_DP);
        int selectedSize = DisplayUtils2.dpToPx(getContext(), DOT_SELECTED_SIZE_DP);
        for (int i = 0; i < childCount; i++) {
            View dot = getChildAt(i);
            ViewGroup.LayoutParams layoutParams = dot.getLayoutParams();
            dot.setSelected(index == i);
            layoutParams.width = index == i ? selectedSize : size;
            layoutParams.height = index == i ? selectedSize : size;
            dot.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void run() {
        highlightDot(currentDot);
        // Wraps after the last child: with three dots the highlight order is 0, 1, 2, 0, and so
        // on.
        currentDot++;
        if (currentDot >= getChildCount()) {
            currentDot = 0;
        }

        // Rescheduling only while attached ends the chain once the view leaves the window.
        if (attached) {
            handler.postDelayed(this, DOT_INTERVAL_MS);
        }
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
        // Replay a start() that was requested before attachment.
        if (pendingStart) {
            pendingStart = false;
            start();
        }
    }
}
