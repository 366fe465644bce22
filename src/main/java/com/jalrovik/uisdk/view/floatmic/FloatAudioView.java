/*
 * A LinearLayout that the user can drag. On each move it re-lays itself out at the finger's offset
 * from where the touch started, clamped to a screen area worked out during measurement. onMeasure
 * records the view's size and the limits maxX and maxY. The status bar is subtracted, and the
 * navigation bar height too when the window has a navigation-bar background view, along the width
 * in landscape or the height in portrait. onTouchEvent needs ACTION_DOWN before any moves, because
 * moves are measured from the down point. Owners read isDragged to tell a tap from a drag, and
 * isMovable/setMove to know whether the view has been dragged since they last reset it.
 */
package com.jalrovik.uisdk.view.floatmic;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrovik.uisdk.XyCallActivity;

import taurus.ScreenUtil2;

public class FloatAudioView extends LinearLayout {

    /**
     * Must be an XyCallActivity, because onMeasure casts it to reach the window.
     */
    private XyCallActivity context;
    private float downX;
    private float downY;
    private int maxX;
    private int maxY;
    private int viewWidth;
    private int viewHeight;
    /**
     * Cleared on every ACTION_DOWN and set once a move passes the 10 px threshold, so after
     * ACTION_UP it tells whether the gesture was a tap.
     */
    private boolean dragged = false;
    /**
     * Set by any real drag and cleared only through setMove, so it stays true across gestures.
     */
    private boolean movable;

    public FloatAudioView(Context context) {
        super(context);
        this.context = (XyCallActivity) context;
    }

    public FloatAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = (XyCallActivity) context;
    }

    public FloatAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = (XyCallActivity) context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
        // Looks up the system navigation-bar background view in the activity window. When that
        // view is absent, only the status bar is subtracted.
        View navBar = ((XyCallActivity) context).getWindow().findViewById(android.R.id.navigationBarBackground);
        // In landscape the bars eat into the width; in portrait, into the height. Example: a
        // 1080×2340 portrait screen with an 80 px status bar and a 130 px navigation bar that is
        // present gives maxX 1080 and maxY 2340−80−130 = 2130.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            maxY = ScreenUtil2.getScreenHeight(context);
            if (ScreenUtil2.hasNavigationBar(context)) {
                if (navBar == null) {
                    maxX = ScreenUtil2.getScreenWidth(context) - ScreenUtil2.getStatusBarHeight(context);
                } else {
                    maxX = ScreenUtil2.getScreenWidth(context) - ScreenUtil2.getStatusBarHeight(context) - getNavigationBarHeight(context);
                }
            } else {
                maxX = ScreenUtil2.getScreenWidth(context) - ScreenUtil2.getStatusBarHeight(context);
            }
        } else {
            maxX = ScreenUtil2.getScreenWidth(context);
            if (ScreenUtil2.hasNavigationBar(context)) {
                if (navBar == null) {
                    maxY = ScreenUtil2.getScreenHeight(context) - ScreenUtil2.getStatusBarHeight(context);
                } else {
                    maxY = ScreenUtil2.getScreenHeight(context) - ScreenUtil2.getStatusBarHeight(context) - getNavigationBarHeight(context);
                }
            } else {
                maxY = ScreenUtil2.getScreenHeight(context) - ScreenUtil2.getStatusBarHeight(context);
            }
        }
    }

    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Reads the platform dimension by name. If the identifier resolved to 0,
        // getDimensionPixelSize would throw Resources.NotFoundException.
        int resourcelId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourcelId);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false while disabled, so touches pass through to whatever lies underneath.
        boolean result = false;
        if (isEnabled()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    dragged = false;
                    // These are coordinates local to the view. Because later moves shift the view
                    // itself, getX() − downX stays the finger's offset from the grab point, and
                    // adding it to getLeft() keeps that point under the finger.
                    downX = event.getX();
                    downY = event.getY();
                }
                break;
                case MotionEvent.ACTION_UP: {
                    setPressed(false);
                }
                break;
                case MotionEvent.ACTION_CANCEL: {
                    setPressed(false);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    float distanceX = event.getX() - downX;
                    float distanceY = event.getY() - downY;
                    // Movements of 10 px or less on both axes are treated as jitter: the view
                    // stays put and dragged stays false, so a slightly shaky tap is still a tap.
                    if (Math.abs(distanceX) > 10 || Math.abs(distanceY) > 10) {
                        dragged = true;
                        movable = true;
                        // Despite the names, distanceBottom is the new top edge and distanceTop
                        // the new bottom edge, matching the argument order of layout().
                        int distanceLeft = (int) (getLeft() + distanceX);
                        int distanceRight = distanceLeft + viewWidth;
                        int distanceBottom = (int) (getTop() + distanceY);
                        int distanceTop = distanceBottom + viewHeight;
                        // keep the view inside the movable area
                        if (distanceLeft < 0) {
                            distanceLeft = 0;
                            distanceRight = distanceLeft + viewWidth;
                        } else if (distanceRight > maxX) {
                            distanceRight = maxX;
                            distanceLeft = distanceRight - viewWidth;
                        }
                        // Vertical clamp, the same way against 0 and maxY.
                        if (distanceBottom < 0) {
                            distanceBottom = 0;
                            distanceTop = distanceBottom + viewHeight;
                        } else if (distanceTop > maxY) {
                            distanceTop = maxY;
                            distanceBottom = distanceTop - viewHeight;
                        }
                        layout(distanceLeft, distanceBottom, distanceRight, distanceTop);
                    }
                }
                break;
            }
            // Every action is consumed while enabled, including ones not handled above, so the
            // view keeps getting the rest of the gesture.
            result = true;
        }
        return result;
    }

    public boolean isDragged() {
        return dragged;
    }

    public boolean isMovable() {
        return movable;
    }

    /**
     * Owners call this with false to forget an earlier drag, which brings back the non-moved show
     * and hide behaviour.
     */
    public void setMove(boolean movable) {
        this.movable = movable;
    }
}
