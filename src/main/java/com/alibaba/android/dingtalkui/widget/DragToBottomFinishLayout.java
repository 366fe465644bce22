/*
 * A page container that can be dragged down to close it: while the page wants it
 * (setIsWantInterceptEvent(true)), a downward drag moves the content with the finger; released
 * beyond a third of the height the page finishes (OnFinishListener), otherwise the content springs
 * back and OnScrollOriginListener hears that it is back at its origin.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DragToBottomFinishLayout extends FrameLayout {

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnScrollOriginListener {
        void onOrigin();
    }

    private final int mTouchSlop;
    private boolean mWantInterceptEvent;
    private boolean mDragging;
    private float mDownY;
    private OnFinishListener mOnFinishListener;
    private OnScrollOriginListener mOnScrollOriginListener;

    public DragToBottomFinishLayout(Context context) {
        this(context, null);
    }

    public DragToBottomFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setIsWantInterceptEvent(boolean want) {
        mWantInterceptEvent = want;
    }

    public void setOnFinishListener(OnFinishListener listener) {
        mOnFinishListener = listener;
    }

    public void setOnScrollOriginListener(OnScrollOriginListener listener) {
        mOnScrollOriginListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mWantInterceptEvent) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getRawY() - mDownY > mTouchSlop) {
                    mDragging = true;
                }
                break;
            default:
                break;
        }
        return mDragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mWantInterceptEvent) {
            return super.onTouchEvent(event);
        }
        float dy = Math.max(0f, event.getRawY() - mDownY);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (dy > getHeight() / 3f) {
                    if (mOnFinishListener != null) {
                        mOnFinishListener.onFinish();
                    }
                } else {
                    animate().translationY(0f).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnScrollOriginListener != null) {
                                mOnScrollOriginListener.onOrigin();
                            }
                        }
                    }).start();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
