/*
 * The root container of a web page screen. When a floating-layer delegate is set, it is asked
 * first about every touch: a downward drag from the top band is taken from the page and handled
 * by the delegate (to pull the page into a floating window).
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.alibaba.lightapp.runtime.activity.delegate.FloatingLayerDelegate;

public class RootCommonWebViewContainer extends RelativeLayout {

    private FloatingLayerDelegate mFloatingLayerDelegate;

    public RootCommonWebViewContainer(Context context) {
        super(context);
    }

    public RootCommonWebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RootCommonWebViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFloatingLayerDelegate(FloatingLayerDelegate delegate) {
        mFloatingLayerDelegate = delegate;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mFloatingLayerDelegate != null && mFloatingLayerDelegate.isNeedIntercepted(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mFloatingLayerDelegate != null && mFloatingLayerDelegate.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
