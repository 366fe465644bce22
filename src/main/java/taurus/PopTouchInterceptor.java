/*
 * Declares touch hooks a popup uses to decide interception and to handle move events on its root
 * view.
 */
package taurus;

import android.view.MotionEvent;
import android.view.View;

public interface PopTouchInterceptor {
    boolean onInterceptTouch(MotionEvent event, View rootView);

    boolean onTouchMove(MotionEvent event, View rootView);
}
