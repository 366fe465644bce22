/*
 * Turns touches into zoom and pan requests for a full-size content area, and reports each new
 * content rectangle to a ConfViewListener instead of moving any child itself. Every touch goes
 * first to a GestureDetector, where a confirmed single tap calls onClick and a double tap calls
 * attachView. Events it does not consume go to a ScaleGestureDetector, whose onScale callbacks
 * update currentScale, and then to the drag logic in onTouch. Both paths share translateX and
 * translateY as the top-left of the scaled content, and clamp it so the content keeps covering the
 * view. resetZoomAndDrag returns everything to scale 1 at the origin.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import taurus.ActivityUtils;
import taurus.AppLogger;
import taurus.ConfViewListener;
import taurus.StringUtils2;
import taurus.ViewUtils;

public class TeleConfCustomFrameLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    private static final String TAG = TeleConfCustomFrameLayout.class.getSimpleName();
    private static final int DRAG_THRESHOLD = 20;   //是否触发拖动的阈值
    private static final float MAX_SCALE = 4.0f;

    private int baseWidth;      // base state 原始宽度
    private int baseHeight;     // base state 原始高度
    private float currentScale = 1f;    // 当前的放缩比例
    /**
     * Nothing in this class changes this value, so zooming out always stops at the unscaled size
     * and isZoomed means any scale above 1.0.
     */
    private float minScale = 1.0f;

    private boolean zoomEnabled = false;
    private boolean dragEnabled = false;
    private ConfViewListener clickListener;

    /**
     * Pointer count from the previous touch event; when it changes, the last focus is reset so
     * that adding or lifting a finger is not read as a jump.
     */
    private int pointerCount = 0;
    /**
     * The value -1 on both axes marks that no move has been seen since the last ACTION_UP or
     * reset.
     */
    private float lastFocusX = -1f, lastFocusY = -1f;   // 最后一次的缩放/平移焦点坐标
    private int translateX, translateY;     // 当前左上角坐标
    private ScaleGestureDetector scaleDetector = null;
    private GestureDetector gestureDetector = null;

    public enum ActionType {
        ACTION_ZOOM, ACTION_DRAG, ACTION_RESET
    }

    public TeleConfCustomFrameLayout(Context context) {
        this(context, null);
    }

    public TeleConfCustomFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfCustomFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetectors(context);
    }

    private void initGestureDetectors(Context context) {
        // The starting base size is the screen size minus the status bar; onTouch and
        // resetZoomAndDrag later replace it with the view's own size.
        int width = ActivityUtils.getScreenWidth((Context) null);
        int height = ActivityUtils.getScreenHeight((Context) null);

        int statusBarHeight = ViewUtils.getStatusBarHeight(context);
        height = statusBarHeight > 0 ? height - statusBarHeight : height;
        baseWidth = width;
        baseHeight = height;
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            // A double tap asks the listener to attach this view, and returning true makes onTouch
            // stop before any scaling or dragging.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                AppLogger.d(TAG, "onDoubleClick");
                if (clickListener != null) {
                    clickListener.attachView(TeleConfCustomFrameLayout.this);
                }
                return true;
            }

            // This fires only after the detector rules out a double tap, so a double tap never
            // also produces onClick.
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                AppLogger.d(TAG, "onSingleClick");
                if (clickListener != null) {
                    clickListener.onClick(TeleConfCustomFrameLayout.this);
                }
                return true;
            }
        });
        this.setOnTouchListener(this);
        translateX = translateY = 0;
    }


    public void setOnClickListener(ConfViewListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Zoom and drag are switched separately: onScale ignores pinches while zoom is off, and
     * onTouch stops before moving while drag is off, but taps still reach the listener.
     */
    public void setZoomAndDragEnabled(boolean zoom, boolean drag) {
        AppLogger.d(TAG, "updateZoomAndDrag: " + zoom);
        zoomEnabled = zoom;
        dragEnabled = drag;
    }

    /**
     * 是否处于放大状态
     */
    public boolean isZoomed() {
        return currentScale > minScale;
    }

    public void resetZoomAndDrag(boolean isShowView) {
        AppLogger.d(TAG, "resetZoomAndDragConfig: " + isShowView);

        // The base size is read again from the current view size, so calling this after a resize
        // makes later clamping use the new bounds.
        baseWidth = this.getWidth();
        baseHeight = this.getHeight();
        lastFocusX = lastFocusY = -1f;
        translateX = translateY = 0;
        pointerCount = 0;
        currentScale = minScale;

        // The full-view rectangle (0, 0, baseWidth, baseHeight) is sent only when isShowView is
        // true; otherwise the state is reset silently.
        if (isShowView && clickListener != null) {
            clickListener.onLayoutChanged(ActionType.ACTION_RESET.ordinal(), 0, 0, baseWidth, baseHeight);
        }
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // Returning true while disabled still accepts the event, so the detector's factor baseline
        // moves on and no built-up jump is applied when zoom is turned back on.
        if (!zoomEnabled) {
            return true;        // 不允许放缩
        }

        // Because onScale always returns true, this factor is relative to the previous event, so
        // currentScale is built up by multiplying these steps.
        float scale = detector.getScaleFactor();    // 当前的相对变化
        int left = 0, right = 0, top = 0, bottom = 0;

        // Scaling goes ahead only when the pinch moves away from a limit not yet reached; a
        // further spread at 4.0, or a further pinch-in at 1.0, is ignored.
        if ((scale > 1 && currentScale < MAX_SCALE) || (scale < 1 && currentScale > minScale)) {

            // An overshoot is cut to the step that lands exactly on the limit: currentScale 3.5
            // and factor 1.5 give 5.25, so scale becomes 4/3.5 ≈ 1.143 and currentScale becomes
            // 4.0.
            if (currentScale * scale < minScale) {
                scale = minScale / currentScale;
                currentScale = minScale;    // 缩小后不能超过原始范围
            } else if (currentScale * scale > MAX_SCALE) {
                scale = MAX_SCALE / currentScale;
                currentScale = MAX_SCALE;   // 放大后不能超过最大范围
            } else {
                currentScale = currentScale * scale;
            }

            AppLogger.d(TAG, StringUtils2.concat(new String[]{"Scale: ", String.valueOf(scale), ",",
                    String.valueOf(currentScale)}));

            // 计算四角坐标
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();
            int newWidth = (int) (baseWidth * currentScale);
            int newHeight = (int) (baseHeight * currentScale);
            // Scaling the offset from the focus keeps the point under the fingers still: focusX
            // 500, translateX 0 and scale 2 give left = 500 - 500*2 = -500, and with baseWidth
            // 1000, right = -500 + 2000 = 1500.
            left = (int) (focusX - ((focusX - translateX) * scale));                     // 起点横坐标
            top = (int) (focusY - ((focusY - translateY) * scale));                      // 起点纵坐标
            right = left + newWidth;            // 终点横坐标
            bottom = top + newHeight;           // 终点纵坐标

            // Edges are pulled back only while shrinking, so the content still covers the view;
            // for example, baseWidth 1000, newWidth 1200 and left 50 become left 0 and right 1200.
            if (scale < 1) {

                if (left > 0) {
                    left = 0;
                    right = left + newWidth;
                }
                if (right < baseWidth) {
                    right = baseWidth;
                    left = right - newWidth;
                }

                if (top > 0) {
                    top = 0;
                    bottom = top + newHeight;
                }
                if (bottom < baseHeight) {
                    bottom = baseHeight;
                    top = bottom - newHeight;
                }
            }

            // The listener receives ACTION_ZOOM with the new rectangle, and translateX and
            // translateY are then stored so that the next pinch or drag starts from that
            // rectangle.
            if (clickListener != null) {
                clickListener.onLayoutChanged(ActionType.ACTION_ZOOM.ordinal(), left, top, right, bottom);
            }

            translateX = left;
            translateY = top;
        }

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Tap detection runs first, and a consumed single or double tap ends the handling so it
        // cannot also start a drag.
        if (gestureDetector.onTouchEvent(event)) {
            return true;        // 双击或者单击
        }

        // 重新计算宽高
        baseWidth = this.getWidth();
        baseHeight = this.getHeight();

        // 手势变化
        scaleDetector.onTouchEvent(event);

        // 计算所有触点坐标的平均值，用于处理多指拖动
        int count = event.getPointerCount();    // 当前触点的数目
        float focusX = 0f, focusY = 0f;
        for (int i = 0; i < count; ++i) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        focusX /= (float) count;
        focusY /= (float) count;

        // 重置last值
        if (count != pointerCount) {
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        pointerCount = count;   // 赋值

        // getAction is not masked, so secondary pointer down and up events carry a pointer index
        // and fall to default.
        switch (event.getAction()) {

            case MotionEvent.ACTION_MOVE:

                // With no reference yet, this move becomes the reference and gives a zero delta.
                if (lastFocusX == -1 && lastFocusY == -1) {

                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }

                // With drag off, the move returns before lastFocus is updated below; returning
                // true keeps the event consumed.
                if (!dragEnabled) {
                    return true;
                }

                float deltaX = focusX - lastFocusX;    // 当前指针坐标的变化
                float deltaY = focusY - lastFocusY;    // 当前指针坐标的变化

                float vectorLength = vectorLength(deltaX, deltaY);

                // lastFocus is updated only when a drag step is applied, so the 20-pixel threshold
                // applies to the movement since the last applied step, not since the previous move.
                if (vectorLength > DRAG_THRESHOLD) {

                    // Taken before each drag step, so a pinch earlier in the same gesture is
                    // reflected in the drag bounds.
                    int scaledWidth = (int) (baseWidth * currentScale);
                    int scaledHeight = (int) (baseHeight * currentScale);
                    int left = (int) (translateX + deltaX);
                    int top = (int) (translateY + deltaY);
                    int right = left + scaledWidth;
                    int bottom = top + scaledHeight;

                    // Left is kept between baseWidth - scaledWidth and 0: with baseWidth 1000,
                    // scaledWidth 2000, translateX -500 and deltaX -700, left -1200 becomes -1000
                    // and right becomes 1000.
                    if (left > 0) {
                        left = 0;
                        right = left + scaledWidth;
                    } else if (scaledWidth > baseWidth && left < baseWidth - scaledWidth) {
                        left = baseWidth - scaledWidth;
                        right = left + scaledWidth;
                    }

                    // When the content is no wider than the view, this pins the right edge to
                    // baseWidth, so unscaled content stays at left 0 whichever way it is dragged;
                    // the vertical checks below follow the same rules.
                    if (right < baseWidth) {
                        right = baseWidth;
                        left = right - scaledWidth;
                    } else if (scaledWidth > baseWidth && right > scaledWidth) {
                        right = scaledWidth;
                        left = right - scaledWidth;
                    }


                    if (top > 0) {
                        top = 0;
                        bottom = top + scaledHeight;
                    } else if (scaledHeight > baseHeight && top < baseHeight - scaledHeight) {
                        top = baseHeight - scaledHeight;
                        bottom = top + scaledHeight;
                    }

                    if (bottom < baseHeight) {
                        bottom = baseHeight;
                        top = bottom - scaledHeight;
                    } else if (scaledHeight > baseHeight && bottom > scaledHeight) {
                        bottom = scaledHeight;
                        top = bottom - scaledHeight;
                    }

                    if (clickListener != null) {
                        clickListener.onLayoutChanged(ActionType.ACTION_DRAG.ordinal(), left, top, right, bottom);
                    }

                    translateX = left;
                    translateY = top;
                    lastFocusX = focusX;
                    lastFocusY = focusY;
                }
                break;

            case MotionEvent.ACTION_UP:

                // Clearing the last focus makes the next gesture's first move its own reference;
                // the case then falls through to CANCEL so pointerCount is zeroed too.
                lastFocusX = lastFocusY = -1f;
                // 继续执行，重置触点数目
            case MotionEvent.ACTION_CANCEL:

                pointerCount = 0;
                break;
            default:
                break;
        }
        return true;
    }

    private float getPointerSpacing(MotionEvent event) {
        float x = event.getX(1) - event.getX(0);
        float y = event.getY(1) - event.getY(0);
        return vectorLength(x, y);
    }

    private float vectorLength(float x, float y) {
        return (float) Math.sqrt(x * x + y * y);
    }

    private void computeMidPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

}
