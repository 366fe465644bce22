/*
 * A title text view that also recognises a double tap and reports it to its OnDoubleTapListener.
 * Ordinary clicks still reach the click listener. disableGestureDetector turns the double-tap
 * recognition off.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.TextView;

public class GestureDetectorTextView extends TextView {

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    private GestureDetector mGestureDetector;
    private OnDoubleTapListener mOnDoubleTapListener;

    public GestureDetectorTextView(Context context) {
        super(context);
        init(context);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mOnDoubleTapListener != null) {
                    mOnDoubleTapListener.onDoubleTap();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnDoubleTapListener(OnDoubleTapListener listener) {
        mOnDoubleTapListener = listener;
    }

    public void disableGestureDetector() {
        mGestureDetector = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null) {
            mGestureDetector.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }
}
