/*
 * Abstract TextView that does its own touch handling through a listener installed in the
 * constructor. A down event starts tracking and posts a delayed long-press check. Moving outside
 * the slop-expanded bounds, or a cancel, ends tracking. An up event performs a click unless the
 * long press already fired. Subclasses give visual feedback through onPress and onRelease, and
 * clicks reach the action stored by setClickAction. The listener and the runnable share the
 * tracking flags, and both run on the UI thread.
 */
package com.garsadex.sdk.Garsadex_c.Garsadex_d.Garsadex_a;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

public abstract class BaseTouchView extends TextView {

    protected com.garsadex.sdk.Garsadex_c.Garsadex_d.Garsadex_a.Garsadex_c clickAction;

    protected GradientDrawable backgroundDrawable;

    private boolean touchTracking = false;

    /**
     * Set by the runnable only when performLongClick reports the event consumed; ACTION_UP reads
     * it to suppress the click.
     */
    private boolean longPressTriggered = false;

    /**
     * Created on the first long-clickable press and reused for later presses.
     */
    private LongPressRunnable longPressRunnable = null;

    /**
     * Overwritten with the scaled system slop on every touch event, so 20 applies only before the
     * first event.
     */
    private int touchSlop = 20; //default touch slop

    public BaseTouchView(Context context) {
        super(context);
        this.setOnTouchListener(touchListener);
    }

    abstract void onPress();

    abstract void onRelease(boolean inside);

    /**
     * Removes only a pending post; a runnable that has already run is unaffected.
     */
    public void cancelLongPress() {
        if (longPressRunnable != null) {
            this.removeCallbacks(longPressRunnable);
        }
    }

    /**
     * The listener reads the field at click time, so replacing the action needs no new listener,
     * and a null action makes a click do nothing.
     */
    public void setClickAction(com.garsadex.sdk.Garsadex_c.Garsadex_d.Garsadex_a.Garsadex_c clickAction) {
        this.clickAction = clickAction;
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                com.garsadex.sdk.Garsadex_c.Garsadex_d.Garsadex_a.Garsadex_c action = BaseTouchView.this.clickAction;
                if (action != null) {
                    action.Garsadex_a();
                }
            }
        });
    }

    /**
     * Example: width 100, height 40 and slop 16 accept x from -16 inclusive to 116 exclusive and y
     * from -16 to 56 exclusive, so x=115 is inside and x=116 is outside.
     */
    private boolean isWithinBounds(float x, float y, float slop) {
        float sloppedLeft = -slop;
        float sloppedTop = -slop;
        final float sloppedRight = getWidth() + slop;
        final float sloppedBottom = getHeight() + slop;
        return (x >= sloppedLeft) && (y >= sloppedTop) &&
                (x < sloppedRight) && (y < sloppedBottom);
    }

    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Returning false lets View's own touch handling run instead.
            if (!isClickable() && !isLongClickable()) {
                return false;
            }

            touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    onPress();

                    longPressTriggered = false;
                    touchTracking = true;
                    setPressed(true);
                    if (isLongClickable()) {
                        if (longPressRunnable == null) {
                            longPressRunnable = new LongPressRunnable();
                        }
                        longPressRunnable.recordWindowAttachCount();
                        // The check fires 3000 ms after the down event unless a cancel, an
                        // out-of-bounds move or an earlier release removes it.
                        postDelayed(longPressRunnable, 3000l);
                    }

                    break;
                }

                case MotionEvent.ACTION_CANCEL: {
                    onRelease(false);
                    if (touchTracking) {
                        cancelLongPress();
                        longPressTriggered = false;
                        touchTracking = false;
                    }
                    setPressed(false);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Movement within the slop keeps the press. Leaving it clears both the
                    // tracking and pressed state, so a later ACTION_UP finds neither set and
                    // performs no click.
                    if (!isWithinBounds(x, y, touchSlop)) {
                        if (touchTracking) {
                            cancelLongPress();
                            longPressTriggered = false;
                            touchTracking = false;
                        }
                        setPressed(false);
                    }
                    break;
                }


                case MotionEvent.ACTION_UP: {
                    onRelease(isPressed() || touchTracking);
                    if (isPressed() || touchTracking) {
                        // After a long press fires, the click is skipped and there is nothing
                        // pending to cancel.
                        if (!longPressTriggered) {
                            cancelLongPress();
                            performClick();
                        }
                        longPressTriggered = false;
                        setPressed(false);
                    }

                    touchTracking = false;
                    break;
                }

                default:
                    break;
            }
            // Every event is consumed while the view is clickable, so clicks and long clicks come
            // only from this listener.
            return true;
        }
    };

    class LongPressRunnable implements Runnable {

        private int windowAttachCount;

        private LongPressRunnable() {
            super();
        }

        public void recordWindowAttachCount() {
            // Snapshot taken at press time and compared in run.
            windowAttachCount = getWindowAttachCount();
        }

        @Override
        public void run() {
            if (isPressed() && getParent() != null) {
                // If the view was detached and reattached since the press, the counts differ and
                // the long press is dropped. This stops a post from an earlier attachment from
                // firing.
                if (windowAttachCount == getWindowAttachCount()) {
                    if (performLongClick()) {
                        longPressTriggered = true;
                    }
                }
            }
        }
    }

}
