/*
 * Tracks whether a touch is in progress inside this ConstraintLayout by watching events as they
 * pass through onInterceptTouchEvent. TouchEventHelper maps each event to a touching state or to
 * null. The listener hears only real flips of that state.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.constraintlayout.widget.ConstraintLayout

import taurus.StateListener3
import taurus.parseTouchAction
import taurus.TouchInterceptable

class TouchListeningConstraintLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), TouchInterceptable {

    override var touching: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            onTouchListener?.onStateChanged(value)
        }

    override var onTouchListener: StateListener3? = null

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        parseTouchAction(ev)?.run {
            touching = this
        }
        // Returning false lets every event reach the children; this layout only observes.
        return false
    }
}
