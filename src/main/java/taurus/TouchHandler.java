/*
 * Handles touch events within set edge bounds, with optional inverted X and landscape-aware
 * dispatch.
 */
package taurus;

import android.view.MotionEvent;

public interface TouchHandler {
    void reset();
    void setBounds(int leftEdge, int topEdge, int rightEdge, int bottomEdge, boolean inverseX);
    boolean dispatchTouch(MotionEvent event, boolean isLandscape);
}
