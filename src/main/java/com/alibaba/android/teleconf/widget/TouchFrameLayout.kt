/*
 * A FrameLayout whose children can be cut off from touch: while interceptTouchEvent is true, it
 * claims every event for itself.
 */
package com.alibaba.android.teleconf.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class TouchFrameLayout : FrameLayout {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {}

    /**
     * False keeps standard FrameLayout interception.
     */
    var interceptTouchEvent: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        if (interceptTouchEvent) return true
        return super.onInterceptTouchEvent(ev)
    }
}
