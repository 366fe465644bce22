/*
 * Stand-in for the maker's F2 chart canvas (a native chart renderer, not rebuilt here): a View
 * whose adapter draws the chart (a_2.onCanvasDraw) when a draw is posted and is told when the
 * view goes away; touches are handed to the touch listener (c) as d events.
 */
package com.antgroup.antv.f2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class F2CanvasView extends View {

    /** Draws the chart on the canvas view. */
    public interface a_2 {
        void onCanvasDraw(F2CanvasView view);

        void onDestroy();
    }

    /** Told touches on the canvas. */
    public interface c {
        void onTouch(F2CanvasView view, d event);
    }

    /** A touch on the canvas. */
    public static class d {
        public final MotionEvent motionEvent;

        public d(MotionEvent motionEvent) {
            this.motionEvent = motionEvent;
        }
    }

    private a_2 adapter;
    private c touchListener;
    private boolean contextReady;

    public F2CanvasView(Context context) {
        super(context);
    }

    public F2CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(a_2 adapter) {
        this.adapter = adapter;
    }

    public void setOnCanvasTouchListener(c listener) {
        touchListener = listener;
    }

    /** Prepares the drawing context; the view draws with Android's canvas, so it is ready at once. */
    public void initCanvasContext() {
        contextReady = true;
    }

    public boolean isCanvasContextReady() {
        return contextReady;
    }

    public void postCanvasDraw() {
        post(() -> {
            if (adapter != null) {
                adapter.onCanvasDraw(this);
            }
        });
    }

    /** Shows what was drawn. */
    public void swapBuffer() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(this, new d(event));
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adapter != null) {
            adapter.onDestroy();
        }
    }
}
