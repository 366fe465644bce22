/*
 * The view a whiteboard or annotation is shown in: it holds the MzwaSurfaceView that the engine
 * draws on (getAttachRtcWbView), filling the view. The engine is given this view through
 * WhiteboardSession.attachView. The engine's session also hands the view the events the native
 * renderer raises (a(key), a(key, value)) and the elements it places (a(type, w, h, x, y, value));
 * without that renderer they are only logged.
 */
package com.dingtalk.mzwa.api;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import taurus.Logger6;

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

    public void a(String key, String value) {
        Logger6.log("MzwaView", "event " + key + "=" + value);
    }

    public void a(String key) {
        Logger6.log("MzwaView", "event " + key);
    }

    public void a(String type, float w, float h, int x, int y, String value) {
        Logger6.log("MzwaView", "element " + type + " " + w + "x" + h + " at " + x + "," + y + ": " + value);
    }
}
