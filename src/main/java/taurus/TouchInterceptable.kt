/*
 * Contract for views that track touching state and can intercept touch events.
 */
package taurus

import android.view.MotionEvent

interface TouchInterceptable {
    var touching: Boolean
    var onTouchListener: StateListener3?

    fun onInterceptTouchEvent(event: MotionEvent?): Boolean
}
