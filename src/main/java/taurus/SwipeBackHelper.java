/*
 * Swipe-back for a page: a drag that starts at the left edge of the screen moves the page's content
 * to the right with the finger; released past a third of the width (or flung), the page slides out
 * and is finished, otherwise it slides back. A SwipeBackListener follows the drag and may take over
 * the finishing (onBeforeSwipeBack returning true). init picks up the content view after
 * setContentView; swipeBack slides the page out as if swiped.
 */
package taurus;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

public class SwipeBackHelper {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private static final int EDGE_DP = 24;
    private static final float FINISH_FRACTION = 1f / 3f;
    private static final int FLING_VELOCITY_DP = 1000;
    private static final long ANIM_MS = 200;

    public interface SwipeBackListener {
        /** Asked before the page goes; true when the listener has handled it. */
        boolean onBeforeSwipeBack();

        void onSwipeStateChange(int state);

        void onScroll(float fractionAnchor, float fractionScreen);

        void onSwipeBackAbort();

        void onDrag(float percent, float value);
    }

    private final Activity activity;
    private final float density;
    private View content;
    private SwipeBackListener listener;
    private VelocityTracker velocityTracker;
    private float downX;
    private boolean dragging;

    public SwipeBackHelper(Activity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    public void setSwipeBackListener(SwipeBackListener listener) {
        this.listener = listener;
    }

    /** Picks up the content view that the drag moves; call after setContentView. */
    public void init() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        content = decor.getChildCount() > 0 ? decor.getChildAt(0) : decor;
    }

    /** Whether this touch belongs to a swipe: one in progress, or a press at the left edge. */
    public boolean shouldHandle(MotionEvent ev) {
        if (content == null) {
            return false;
        }
        return dragging || (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() <= EDGE_DP * density);
    }

    public boolean handleTouch(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        int width = Math.max(1, content.getWidth());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                dragging = true;
                setState(STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = Math.max(0, ev.getX() - downX);
                content.setTranslationX(dx);
                if (listener != null) {
                    listener.onDrag(dx / width, dx);
                    listener.onScroll(dx / width, dx / activity.getResources().getDisplayMetrics().widthPixels);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = velocityTracker.getXVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                boolean finish = ev.getActionMasked() == MotionEvent.ACTION_UP
                        && (content.getTranslationX() > width * FINISH_FRACTION || velocity > FLING_VELOCITY_DP * density);
                if (finish) {
                    swipeBack();
                } else {
                    setState(STATE_SETTLING);
                    content.animate().translationX(0).setDuration(ANIM_MS).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setState(STATE_IDLE);
                        }
                    }).start();
                    if (listener != null) {
                        listener.onSwipeBackAbort();
                    }
                }
                return true;
            }
            default:
                return dragging;
        }
    }

    /** Slides the page out to the right, then lets the listener handle it or finishes the page. */
    public void swipeBack() {
        if (content == null) {
            init();
        }
        setState(STATE_SETTLING);
        content.animate().translationX(Math.max(1, content.getWidth())).setDuration(ANIM_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                setState(STATE_IDLE);
                if (listener == null || !listener.onBeforeSwipeBack()) {
                    activity.finish();
                    activity.overridePendingTransition(0, 0);
                }
            }
        }).start();
    }

    private void setState(int state) {
        if (listener != null) {
            listener.onSwipeStateChange(state);
        }
    }
}
