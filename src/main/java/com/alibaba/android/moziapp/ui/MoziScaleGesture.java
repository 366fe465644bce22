/*
 * Turns raw touch events into pinch-zoom, pan, fling and tap callbacks for a content rectangle
 * shown inside fixed bounds. setBounds fixes baseRect, and currentRect is baseRect scaled between
 * 1 and MAX_SCALE and positioned so it always covers baseRect. Every change reports the scale and
 * the offset of currentRect's center from baseRect's center to the listener. Touch events enter
 * through dispatchTouch, which feeds the scale and gesture detectors that call back into this same
 * object. A fling runs on a Scroller stepped by a runnable posted to the main-thread handler until
 * it finishes or a new touch goes down.
 */
package com.alibaba.android.moziapp.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Scroller;

import taurus.MainThreadHandler;
import taurus.TouchHandler;

public class MoziScaleGesture extends GestureDetector.SimpleOnGestureListener
    implements ScaleGestureDetector.OnScaleGestureListener, TouchHandler {
    private static final String TAG = "MoziScaleGesture";

    /**
     * Callbacks the host implements; offsets are the distance of the content center from
     * baseRect's center.
     */
    public interface OnGestureChangeListener {
        void onScaleChanged(float scale);

        void onOffsetChanged(float offsetX, float offsetY);

        void onDoubleTap2();

        void onScaleEnd2();

        void onSingleTap();
    }

    /**
     *  固定基本大小，当且scale == 1时为初始位置
     */
    private Rect baseRect = new Rect();

    /**
     * 实际显示内容大小
     */
    private Rect currentRect = new Rect();

    private float scale = 1;

    private Scroller scroller;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    /**
     * Advances a fling by one frame and clamps the scroller position so the content still covers
     * baseRect. It reports the new offset and reposts itself every FRAME_INTERVAL_MS until the
     * scroller finishes; onDown removes it to stop a running fling.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!scroller.isFinished()) {
                scroller.computeScrollOffset();
                currentRect.offsetTo(clampX(scroller.getCurrX()), clampY(scroller.getCurrY()));

                if (listener != null) {
                    listener.onOffsetChanged(getOffsetX(), getOffsetY());
                }

                MainThreadHandler.getHandler().postDelayed(this, FRAME_INTERVAL_MS);
            }
        }
    };

    private OnGestureChangeListener listener;

    /**
     * Scale is kept in [1, MAX_SCALE], so the content is never smaller than baseRect and panning
     * is possible only when zoomed in.
     */
    private static final float MAX_SCALE = 2.0f;
    private static final long FRAME_INTERVAL_MS = 30;

    public MoziScaleGesture(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
        scroller = new Scroller(context);
    }

    public void setOnGestureChangeListener(OnGestureChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom, boolean reset) {
        baseRect.set(left, top, right, bottom);

        // With reset false the current scale is kept: zoomBy(1) rebuilds currentRect from the new
        // baseRect and clamps its position again.
        if (reset) {
            reset();
        } else {
            // apply scale
            zoomBy(1);
        }
    }

    /**
     * Rebuilds currentRect from baseRect scaled about its own center, then moves it back to the
     * previous content center so zooming keeps the viewed point.
     */
    private void applyScale(float scale) {
        int cx = currentRect.centerX();
        int cy = currentRect.centerY();

        currentRect.set(baseRect);

        int bcx = currentRect.centerX();
        int bcy = currentRect.centerY();

        // Example: baseRect (0,0,100,100) with the old center at (50,50) and scale 2 gives
        // (-50,-50,50,50), then (-100,-100,100,100), then (-50,-50,150,150); the int fields
        // truncate the scaled products.
        currentRect.offset(-bcx, -bcy);

        // zoom
        currentRect.left *= scale;
        currentRect.top *= scale;

        currentRect.right *= scale;
        currentRect.bottom *= scale;

        // This can leave a gap at an edge, so callers clamp the position afterwards.
        currentRect.offset(cx, cy);
    }

    /**
     * Positive when the content is shifted right of its unzoomed position.
     */
    public int getOffsetX() {
        return currentRect.centerX() - baseRect.centerX();
    }

    public int getOffsetY() {
        return currentRect.centerY() - baseRect.centerY();
    }

    @Deprecated
    public boolean dispatchTouch(MotionEvent ev) {
        boolean b1 = scaleDetector.onTouchEvent(ev);
        boolean b2 = gestureDetector.onTouchEvent(ev);

        return b1 || b2;
    }

    @Override
    public boolean dispatchTouch(MotionEvent ev, boolean dispatchScale) {
        boolean b1 = false;
        // With dispatchScale false, pinch is ignored while taps, scrolls and flings are still
        // detected.
        if (dispatchScale) {
            b1 = scaleDetector.onTouchEvent(ev);
        }
        boolean b2 = gestureDetector.onTouchEvent(ev);
        return b1 || b2;
    }

    @Override
    public void reset() {
        scale = 1;
        currentRect.set(baseRect);
        if (listener != null) {
            listener.onOffsetChanged(0, 0);
            listener.onScaleChanged(1);
        }
        // A fling runnable that is still posted then sees a finished scroller and stops reposting.
        scroller.forceFinished(true);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Stops a fling as soon as a finger lands; returning true lets GestureDetector keep
        // tracking the gesture.
        MainThreadHandler.getHandler().removeCallbacks(scrollRunnable);
        scroller.forceFinished(true);
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps are reported only through onSingleTapConfirmed, which GestureDetector delays until
        // a double tap is ruled out, so a double tap never also fires onSingleTap.
        return false;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (listener != null) {
            listener.onSingleTap();
            return true;
        }
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (listener != null) {
            listener.onDoubleTap2();
            return true;
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // distanceX and distanceY are the previous position minus the new one, so subtracting them
        // moves the content with the finger. Example: baseRect (0,0,100,100) at scale 2 allows
        // left only in [-100,0].
        currentRect.offsetTo(clampX((int) (currentRect.left - distanceX)), clampY((int) (currentRect.top - distanceY)));

        if (listener != null) {
            listener.onOffsetChanged(getOffsetX(), getOffsetY());
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.forceFinished(true);
        // The fling limits come from the current zoomed size, so the scroller stops at the same
        // edges that clampX and clampY enforce.
        scroller.fling(currentRect.left, currentRect.top, (int) velocityX, (int) velocityY,
            getMinLeft(), getMaxLeft(), getMinTop(), getMaxTop());

        // A delay of 0 starts the frame loop on the handler's next turn.
        MainThreadHandler.getHandler().postDelayed(scrollRunnable, 0);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (detector == null) {
            return false;
        }

        zoomBy(detector.getScaleFactor());
        return true;
    }

    private void zoomBy(float scaleFactor) {
        // The factor multiplies the accumulated scale before clamping, e.g. 1.8 × 1.5 = 2.7
        // becomes 2.0.
        scale = clampScale(scale * scaleFactor);
        applyScale(scale);
        // Re-clamping is needed because shrinking can leave part of baseRect uncovered.
        currentRect.offsetTo(clampX(currentRect.left), clampY(currentRect.top));
        if (listener != null) {
            listener.onScaleChanged(scale);
            listener.onOffsetChanged(getOffsetX(), getOffsetY());
        }
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        if (listener != null) {
            listener.onScaleEnd2();
        }
    }

    /**
     * The content's right edge may not move left of baseRect's right edge, and its left edge may
     * not move right of baseRect's left; at scale 1 both limits equal baseRect.left.
     */
    private int getMinLeft() {
        return baseRect.right - currentRect.width();
    }

    private int getMaxLeft() {
        return baseRect.left;
    }

    private int getMinTop() {
        return baseRect.bottom - currentRect.height();
    }

    private int getMaxTop() {
        return baseRect.top;
    }

    /**
     * Checks the max first, so if the min were ever above the max, the max would win.
     */
    private int clampX(int x) {
        int max = getMaxLeft();
        int min = getMinLeft();

        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }

        return x;
    }

    private int clampY(int y) {
        int max = getMaxTop();
        int min = getMinTop();

        if (y > max) {
            return max;
        }
        if (y < min) {
            return min;
        }

        return y;
    }

    private float clampScale(float scale) {
        if (scale < 1f) {
            return 1f;
        }
        if (scale > MAX_SCALE) {
            return MAX_SCALE;
        }
        return scale;
    }
}
