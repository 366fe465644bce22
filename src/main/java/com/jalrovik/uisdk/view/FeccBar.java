/*
 * Far-end camera control (FECC) pad of the call screen: up, down, left, right and zoom buttons
 * that steer the selected far end's camera through a UserActionListener. A far end that turns
 * continuously gets a turn action while a button is held and a stop action when it is released;
 * one that only steps gets one step action per tap. The far end's abilities come as a bit mask
 * (VideoInfo.getFeccOri): FECC_PAN_TILT, FECC_STEP and FECC_ZOOM. Action types: 12/13 turn
 * left/right, 14 turn stop, 15/16 step left/right, 20/21 tilt up/down, 22/23 step up/down, 24 tilt
 * stop, 34/35 zoom in/out, 36/37 step zoom in/out, 38 zoom stop.
 */
package com.jalrovik.uisdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ainemo.shared.UserActionListener;
import com.jalrovik.uisdk.R;

/**
 * 远程摄像头控制
 */
public class FeccBar extends FrameLayout {

    /** The far end turns and tilts for as long as a button is held. */
    public static final int FECC_PAN_TILT = 1;
    /** The far end turns and tilts one step per command. */
    public static final int FECC_STEP = 1 << 1;
    /** The far end zooms. */
    public static final int FECC_ZOOM = 1 << 2;

    private View controlLayout;
    private View zoomLayout;
    private UserActionListener feccListener;
    private boolean panTiltEnabled;
    private boolean stepEnabled;

    public FeccBar(Context context) {
        this(context, null);
    }

    public FeccBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.xy_layout_fecc_bar, this);
        controlLayout = findViewById(R.id.fecc_control_layout);
        zoomLayout = findViewById(R.id.fecc_zoom_layout);
    }

    public void setFeccListener(UserActionListener feccListener) {
        this.feccListener = feccListener;
    }

    /** Binds each button to its turn, stop and step actions. */
    public void initButtons() {
        bind(R.id.fecc_left, 12, 14, 15);
        bind(R.id.fecc_right, 13, 14, 16);
        bind(R.id.fecc_up, 20, 24, 22);
        bind(R.id.fecc_down, 21, 24, 23);
        bind(R.id.fecc_zoom_in, 34, 38, 36);
        bind(R.id.fecc_zoom_out, 35, 38, 37);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bind(int id, int turnAction, int stopAction, int stepAction) {
        findViewById(id).setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setPressed(true);
                    if (panTiltEnabled) {
                        sendAction(turnAction);
                    } else if (stepEnabled) {
                        sendAction(stepAction);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setPressed(false);
                    if (panTiltEnabled) {
                        sendAction(stopAction);
                    }
                    return true;
                default:
                    return true;
            }
        });
    }

    private void sendAction(int type) {
        if (feccListener != null) {
            feccListener.onUserAction(type, null);
        }
    }

    public void setFECCButtonVisible(boolean visible) {
        controlLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setZoomInOutVisible(boolean visible) {
        zoomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Continuous turning wins when the far end can do both. */
    public void setPanTiltEnabled(boolean panTilt, boolean step) {
        this.panTiltEnabled = panTilt;
        this.stepEnabled = step;
    }

    public boolean supportsPanTilt(int feccOri) {
        return (feccOri & FECC_PAN_TILT) != 0;
    }

    public boolean supportsStep(int feccOri) {
        return (feccOri & FECC_STEP) != 0;
    }

    public boolean supportsZoom(int feccOri) {
        return (feccOri & FECC_ZOOM) != 0;
    }
}
