/*
 * Receiver of the home screen's finger-up touches, handed out by an ExternalNavigator; touches are
 * forwarded only while isTouchEnabled answers true.
 */
package taurus;

import android.view.MotionEvent;

public interface TouchListener {

    boolean isTouchEnabled();

    void dispatchTouch(MotionEvent event);
}
