/*
 * Detects zoom gestures from a MotionEvent stream and reports them through ZoomListener begin,
 * scale and end callbacks. Three kinds are handled: a multi-finger pinch, a one-finger drag after
 * a double tap, and a drag with the stylus button held. onTouchEvent needs every event from
 * ACTION_DOWN to ACTION_UP or CANCEL. For each event it computes a focal point and span, and it
 * keeps the previous span so getScaleFactor can compare consecutive events. The mode field tells a
 * pinch (idle) from an anchored gesture, and a platform GestureDetector moves mode to DOUBLE_TAP
 * when it sees a double tap. The getters expose this state to the listener while its callbacks
 * run.
 */
package taurus;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.jalrovik.uisdk.R;

public class ZoomGestureDetector {

    private static final String TAG = "ZoomGesturedDetector";

    public interface ZoomListener {
        /**
         * Called when the gesture begins. If it returns false, onScale is not
         * called for this gesture.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return False if no further processing should happen for this
         * gesture. Otherwise return true to receive further events.
         */
        boolean onScaleBegin(ZoomGestureDetector detector);

        /**
         * Called on move while the gesture is in progress.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return True if the event was handled; otherwise the previous span
         * and time are kept.
         */
        boolean onScale(ZoomGestureDetector detector);

        /**
         * Called when the gesture ends.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        void onScaleEnd(ZoomGestureDetector detector);
    }

    /**
     * Because onScale returns false, the previous span and time are never advanced, so for a
     * subclass that keeps this default the factor and time delta are measured from the gesture
     * start.
     */
    public static class SimpleZoomListener implements ZoomListener {
        @Override
        public boolean onScaleBegin(ZoomGestureDetector detector) {
            return true;
        }

        @Override
        public boolean onScale(ZoomGestureDetector detector) {
            return false;
        }

        @Override
        public void onScaleEnd(ZoomGestureDetector detector) {}
    }


    /**
     * IDLE means pinch scaling around the pointers' centre. DOUBLE_TAP and SCALING both fix the
     * focal point at startX/startY.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_DOUBLE_TAP = 1;
    private static final int STATE_SCALING = 2;

    /**
     * Damps anchored gestures: a 20% span change gives a factor of 1.1 or 0.9 instead of 1.2 or
     * 0.8.
     */
    private static final float SCALE_SENSITIVITY = 0.5f;

    private static final long DOUBLE_TAP_TIMEOUT_MS = 128L;

    private final ZoomListener listener;
    private final Context context;
    private final Handler handler;
    private GestureDetector gestureDetector;
    private int spanSlop;
    private int minSpan;
    private int mode = STATE_IDLE;

    private long startTime;
    private long eventTime;

    private boolean inProgress;
    private float focusX;
    private float focusY;
    private float startSpan;
    private float spanX;
    private float spanY;
    private float prevSpanX;
    private float prevSpanY;
    private float currentSpan;
    private float previousSpan;
    private float startX;
    private float startY;
    private boolean scaleUp;

    private boolean doubleTapEnabled;
    private boolean stylusScaleEnabled;

    public ZoomGestureDetector(Context context, ZoomListener listener) {
        this(context, listener, null);
    }

    public ZoomGestureDetector(Context context, ZoomListener listener, Handler handler) {
        this.context = context;
        this.listener = listener;
        // spanSlop is twice the touch slop. It is the span change a pinch needs before it starts,
        // and the minimum span an anchored gesture needs.
        spanSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        minSpan =
                context.getResources().getDimensionPixelSize(R.dimen.config_minScalingSpan);
        this.handler = handler;

        final int targetSdkVersion =
                context.getApplicationInfo().targetSdkVersion;

        // Double-tap scaling is on for apps targeting above API 18, and stylus scaling for apps
        // targeting above API 22.
        if (targetSdkVersion > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            setDoubleTapEnabled(true);
        }

        if (targetSdkVersion > Build.VERSION_CODES.LOLLIPOP_MR1) {
            setStylusScaleEnabled(true);
        }
        Log.d(TAG,"mSpanSlop : " + spanSlop + ", mMinSpan : " + minSpan);
    }

    /**
     * Accepts MotionEvents and dispatches events to a {@link ZoomListener} when appropriate.
     * <p>Applications should pass a complete and consistent event stream to this method.
     * A complete and consistent event stream involves all MotionEvents from the initial
     * ACTION_DOWN to the final ACTION_UP or ACTION_CANCEL.</p>
     *
     * @param event The event to process
     * @return true if the event was processed and the detector wants to receive the rest of
     * the MotionEvents in this event stream.
     */
    public boolean onTouchEvent(MotionEvent event) {
        eventTime = event.getEventTime();
        final int action = event.getActionMasked();

        if (doubleTapEnabled) {
            // Runs before the mode checks below, so a double tap recognised on this event anchors
            // the gesture at once.
            gestureDetector.onTouchEvent(event);
        }

        final int count = event.getPointerCount();
        final boolean isStylusButtonDown = (event.getButtonState() & MotionEvent.BUTTON_STYLUS_PRIMARY) != 0;

        // Only the stylus mode ends when the button is released; a double-tap gesture ends only on
        // UP or CANCEL.
        final boolean anchoredScaleCancelled = mode == STATE_SCALING && !isStylusButtonDown;

        final boolean streamComplete = action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_CANCEL || anchoredScaleCancelled;

        // On DOWN or at the end of a stream, an active gesture gets onScaleEnd and an anchored
        // gesture that never began is just reset to idle. End-of-stream events return here with
        // nothing further computed.
        if (action == MotionEvent.ACTION_DOWN || streamComplete) {
            if (inProgress) {
                listener.onScaleEnd(this);
                inProgress = false;
                startSpan = 0;
                mode = STATE_IDLE;
            } else if (isGestureActive() && streamComplete) {
                inProgress = false;
                startSpan = 0;
                mode = STATE_IDLE;
            }

            if (streamComplete) {
                return true;
            }
        }

        // A pressed stylus button with nothing in progress anchors a new gesture at the current
        // pointer, with startSpan 0.
        if (!inProgress
                && stylusScaleEnabled
                && !isGestureActive()
                && !streamComplete
                && isStylusButtonDown) {
            startX = event.getX();
            startY = event.getY();
            mode = STATE_SCALING;
            startSpan = 0;
        }

        // A change in the pointer count, or the stylus release, resets the span baselines below so
        // the factor does not jump when a finger joins or leaves.
        final boolean configChange = action == MotionEvent.ACTION_POINTER_DOWN
                || action == MotionEvent.ACTION_POINTER_UP
                || action == MotionEvent.ACTION_DOWN
                || anchoredScaleCancelled;

        final boolean pointerUp = action == MotionEvent.ACTION_POINTER_UP;
        // On POINTER_UP the lifting pointer is left out of both the sums and the divisor; for
        // example, with 3 pointers and one lifting, the average is taken over 2.
        final int skipIndex = pointerUp ? event.getActionIndex() : -1;

        // Determine focal point
        float sumX = 0, sumY = 0;
        final int div = pointerUp ? count - 1 : count;
        final float focusX;
        final float focusY;
        // When anchored, scaleUp records whether the pointer is above the anchor, and
        // getScaleFactor uses it to pick the zoom direction.
        if (isGestureActive()) {
            // In a gesture, the focal point is locked to the anchor point.
            focusX = startX;
            focusY = startY;
            scaleUp = event.getY() < focusY;
        } else {
            // The focal point is the mean x/y from all contributing pointers.
            for (int i = 0; i < count; i++) {
                if (skipIndex == i) {
                    continue;
                }
                sumX += event.getX(i);
                sumY += event.getY(i);
            }
            focusY = sumY / div;
            focusX = sumX / div;
        }

        // Determine average deviation from focal point
        float devSumX = 0, devSumY = 0;
        for (int i = 0; i < count; i++) {
            if (skipIndex == i) {
                continue;
            }
            devSumX += Math.abs(event.getX(i) - focusX);
            devSumY += Math.abs(event.getY(i) - focusY);
        }
        // The doubled mean distance from the focus approximates the distance between pointers.
        // Example: fingers at x=100 and x=300 give focus 200, deviations of 100 each, mean 100 and
        // span 200.
        final float devX = (devSumX / div) * 2;
        final float devY = (devSumY / div) * 2;
        final float spanX = devX;
        final float spanY = devY;

        // In a gesture, the span is based only on the Y coords
        final float span = isGestureActive() ? spanY : (float) Math.hypot(spanX, spanY);
        final boolean wasInProgress = inProgress;

        this.focusX = focusX;
        this.focusY = focusY;
        // Only need to check minSpan if not in a gesture.
        if (!isGestureActive() && inProgress && (span < minSpan || configChange)) {
            listener.onScaleEnd(this);
            inProgress = false;
            startSpan = span;
        }

        if (configChange) {
            prevSpanX = this.spanX = spanX;
            prevSpanY = this.spanY = spanY;
            previousSpan = currentSpan = span;
            startSpan = span;
        }

        // Shadows the field: anchored gestures need only spanSlop of span to begin, while pinches
        // need the configured minimum span.
        final int minSpan = isGestureActive() ? spanSlop : this.minSpan;

        // A gesture begins when the span is large enough and either a pinch was ended on this same
        // event (wasInProgress) or the span has moved more than spanSlop from startSpan. Example:
        // with spanSlop 32 and startSpan 200, a span of 240 begins. If onScaleBegin returns false,
        // inProgress stays false.
        if (!inProgress && span >= minSpan && (wasInProgress || Math.abs(span - startSpan) > spanSlop)) {
            prevSpanX = this.spanX = spanX;
            prevSpanY = this.spanY = spanY;
            previousSpan = currentSpan = span;
            startTime = eventTime;
            inProgress = listener.onScaleBegin(this);
        }

        // Handle motion; focal point and span/scale factor are changing.
        if (action == MotionEvent.ACTION_MOVE) {
            this.spanX = spanX;
            this.spanY = spanY;
            currentSpan = span;

            boolean updatePrev = true;

            // If onScale returns false, the previous span and startTime are kept, so the next
            // factor and time delta are measured from the last accepted event.
            if (inProgress) {
                updatePrev = listener.onScale(this);
            }

            if (updatePrev) {
                prevSpanX = this.spanX;
                prevSpanY = this.spanY;
                previousSpan = currentSpan;
                startTime = eventTime;
            }
        }

        return true;
    }

    private boolean isGestureActive() {
        return mode != STATE_IDLE;
    }

    /**
     * The GestureDetector is created once, on the first enable, and kept afterwards; disabling
     * only stops events being fed to it.
     */
    public void setDoubleTapEnabled(boolean doubleTapEnabled) {
        this.doubleTapEnabled = doubleTapEnabled;

        if (this.doubleTapEnabled && gestureDetector == null) {
            GestureDetector.SimpleOnGestureListener gestureListener =
                    new GestureDetector.SimpleOnGestureListener() {
                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            startX = e.getX();
                            startY = e.getY();
                            mode = STATE_DOUBLE_TAP;
                            return true;
                        }
                    };
            gestureDetector = new GestureDetector(context, gestureListener, handler);
        }
    }

    public boolean isDoubleTapEnabled() {
        return doubleTapEnabled;
    }

    public void setStylusScaleEnabled(boolean stylusScaleEnabled) {
        this.stylusScaleEnabled = stylusScaleEnabled;
    }

    public boolean isStylusScaleEnabled() {
        return stylusScaleEnabled;
    }

    public boolean isInProgress() {
        return inProgress;
    }

    public float getFocusX() {
        return focusX;
    }

    public float getFocusY() {
        return focusY;
    }

    public float getCurrentSpan() {
        return currentSpan;
    }

    public float getSpanX() {
        return spanX;
    }

    public float getSpanY() {
        return spanY;
    }

    public float getPreviousSpan() {
        return previousSpan;
    }

    public float getPrevSpanX() {
        return prevSpanX;
    }

    public float getPrevSpanY() {
        return prevSpanY;
    }

    /**
     * A pinch gives current over previous, e.g. 300/250 = 1.2. An anchored gesture gives 1 ± |1 −
     * current/previous| × 0.5, so dragging down zooms in and dragging up zooms out on either side
     * of the anchor. Example: previous 200, current 240, pointer below the anchor gives 1 + 0.2 ×
     * 0.5 = 1.1. A previous span of 0 or less gives 1.
     */
    public float getScaleFactor() {
        if (isGestureActive()) {
            boolean scaleIn = (scaleUp && currentSpan < previousSpan)
                    || (!scaleUp && currentSpan > previousSpan);
            float spanDiff = Math.abs(1 -
                    (currentSpan / previousSpan)) * SCALE_SENSITIVITY;

            return !(previousSpan <= 0)
                    ? (scaleIn ? 1 + spanDiff : 1 - spanDiff) : 1;
        }

        return previousSpan > 0 ? currentSpan / previousSpan : 1;
    }

    /**
     * Milliseconds since the last accepted scale event or since the gesture began.
     */
    public long getTimeDelta() {
        return eventTime - startTime;
    }

    public long getEventTime() {
        return eventTime;
    }
}
