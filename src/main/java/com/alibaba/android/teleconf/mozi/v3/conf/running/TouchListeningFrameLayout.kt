/*
 * Tracks whether a touch is in progress inside this FrameLayout by observing events in
 * onInterceptTouchEvent. A null result from TouchEventHelper leaves the state unchanged, and the
 * listener is called only when touching actually changes value.
 */
package com.alibaba.android.teleconf.mozi.v3.conf.running

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

import taurus.StateListener3
import taurus.parseTouchAction
import taurus.TouchInterceptable

class TouchListeningFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TouchInterceptable {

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
        // Always false, so the children still receive every event.
        return false
    }
}
