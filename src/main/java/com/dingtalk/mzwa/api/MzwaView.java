/*
 * The view a whiteboard or annotation is shown in: it holds the MzwaSurfaceView that the engine
 * draws on (getAttachRtcWbView), filling the view. The engine is given this view through
 * WhiteboardSession.attachView.
 */
package com.dingtalk.mzwa.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MzwaView extends FrameLayout {

    private final MzwaSurfaceView surfaceView;

    public MzwaView(Context context) {
        this(context, null);
    }

    public MzwaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new MzwaSurfaceView(context);
        addView(surfaceView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public MzwaSurfaceView getAttachRtcWbView() {
        return surfaceView;
    }

    public void setVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }
}
