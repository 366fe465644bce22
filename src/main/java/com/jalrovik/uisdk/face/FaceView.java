/*
 * Base of the views drawn over a recognised face in a call video (nameplate or scan style): one
 * face id and participant, the name and position shown, the touch point and measured size of the
 * video cell, and the box it lays its content out in (start/end corners). Subclasses inflate
 * their views in initViews and place them in layoutContent, which runs on every layout.
 */
package com.jalrovik.uisdk.face;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public abstract class FaceView extends ViewGroup {
    // The cell the face is in: the main cell of a 1+N layout, or a mirrored (local) video.
    private boolean mainCell;
    private boolean onePlusNLayout;
    private boolean mirrored;

    public FaceView(Context context) {
        super(context);
    }

    public FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        layoutContent(changed, left, top, right, bottom);
    }

    public boolean isMainCell() {
        return mainCell;
    }

    public boolean isOnePlusNLayout() {
        return onePlusNLayout;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public abstract void initViews(Context context);

    public abstract void layoutContent(boolean changed, int left, int top, int right, int bottom);

    public abstract void setFaceId(long faceId);

    public abstract long getFaceId();

    public abstract void setParticipantId(long deviceId);

    public abstract long getParticipantId();

    public abstract void setName(String name);

    public abstract void setPosition(String position);

    public abstract void updateContentSize();

    public abstract int getStartX();

    public abstract int getStartY();

    public abstract int getEndX();

    public abstract int getEndY();

    public abstract int getViewWidth();

    public abstract int getDefaultHeight();

    public abstract int getDefaultWidth();

    public abstract void setContentSize(int w, int h);

    public abstract void setMeasuredSize(int measuredWidth, int measuredHeight);

    public abstract void setTouchPoint(float translationX, float translationY);
}
