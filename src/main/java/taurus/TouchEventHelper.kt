/*
 * Turns a touch event into true for a press, false for a release or cancel, and null for any other
 * action or a null event. JvmName exposes it to Java as TouchEventHelper.parseTouchAction.
 */
@file:JvmName("TouchEventHelper")

package taurus

import android.view.MotionEvent

//触摸事件解析帮助，判断是否为按下/结束触摸动作
fun parseTouchAction(event: MotionEvent?): Boolean? {
    return event.mapActionMasked()
}

// 按下时是 true，抬起/取消是 false，其他时候是 null
private fun MotionEvent?.mapActionMasked(): Boolean? = this?.let {
    // Multi-pointer actions such as ACTION_POINTER_DOWN and ACTION_MOVE fall through to null.
    when (actionMasked) {
        MotionEvent.ACTION_DOWN -> true
        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> false
        else -> null
    }
}
