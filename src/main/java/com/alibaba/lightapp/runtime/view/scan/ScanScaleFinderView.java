/*
 * Turns two-finger pinches into zoom steps and double taps into a zoom revert, reporting both to
 * OnZoomOperatedListener. The baseline distance is taken at the first two-finger move and kept for
 * the whole gesture, so each step is measured against the pinch start. Lifting the finger resets
 * it.
 */
package com.alibaba.lightapp.runtime.view.scan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 对焦画面改为像系统相机那样，采用两个手指放大缩小方式进行。
 */
public class ScanScaleFinderView extends View implements View.OnTouchListener {
    private static final int ALPHA = 255;
    private static final int ZOOM_PACE = 30;
    private static final int INTERVAL = 500;
    private static final int POINT_COUNT = 2;
    private boolean mMove;
    private float mLastDistance;
    /**
     * 上次抬起的时间，用于判断两次完整touch的时间间隔是否太短（双击）
     */
    private long mLastActionUp;
    private static final float MIN_DISTANCE = 0.1f;

    private int mTargetLeft;
    private int mTargetTop;
    private int mTargetRight;
    private int mTargetBottom;

    private static final int SHADOW_COLOR = 0x96000000;

    /**
     * 对焦区域缩放接口，用于相机联动
     */
    public interface OnZoomOperatedListener {
        /**
         * 按照收缩比例进行缩放调整
         *
         * @param factor
         */
        public void setZoom(float factor);

        /**
         * 启动连续缩放
         *
         * @param speed
         */
        public void startContinuousZoom(float speed);

        /**
         * 交互完成缩放
         */
        public void onZoomCompleted();

        /**
         * 双击取消缩放
         */
        public void onZoomReverted();
    }

    private OnZoomOperatedListener mListener;

    public ScanScaleFinderView(Context context) {
        this(context, null);
    }

    public ScanScaleFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 非本View跳过
        if (v != this) {
            return false;
        }

        // The action is compared unmasked, so pointer down and up events carrying an index fall to
        // the last branch and only reset the baseline.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mLastDistance = 0;
            long currentTime = System.currentTimeMillis();
            // A release within 500 ms of the previous one is a double tap; resetting mLastActionUp
            // to 0 stops a third quick tap from counting again.
            if (currentTime - mLastActionUp < INTERVAL) {
                if (null != mListener) {
                    mListener.onZoomReverted();
                }
                mLastActionUp = 0;
            } else {
                // onZoomCompleted fires once per gesture, and only if at least one setZoom call
                // was made.
                if (mMove) {
                    if (null != mListener) {
                        mListener.onZoomCompleted();
                    }
                    mMove = false;
                }
                mLastActionUp = currentTime;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (event.getPointerCount() != POINT_COUNT) {
                return false;
            }

            float x1 = event.getX(0);
            float y1 = event.getY(0);
            float x2 = event.getX(1);
            float y2 = event.getY(1);

            // distance between the two pointers
            float newDistance = (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
            if (mLastDistance < MIN_DISTANCE) {
                mLastDistance = newDistance;
            } else {
                // The cast applies to the difference before integer division by ZOOM_PACE; from a
                // 200 px baseline, 290 gives 3 and 130 gives -2, both passed on, while 250 gives 1
                // and is dropped because a step must exceed 1 in size.
                int zoomFactor = (int) (newDistance - mLastDistance) / ZOOM_PACE;
                if (Math.abs(zoomFactor) > 1) {
                    if (null != mListener) {
                        mListener.setZoom(zoomFactor);
                    }
                    mMove = true;
                }
            }
        } else {
            //其他事件
            mLastDistance = 0;
            return true;
        }

        return true;
    }

    public void setListener(OnZoomOperatedListener listener) {
        mListener = listener;
    }
}
