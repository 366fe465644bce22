/*
 * Contract for sharing an incoming call's UI state: listeners register, dispatch sends a state or
 * action code to them, and the queries report the current state. The codes are grouped by tens: -1
 * idle, 10 shown, the 20s dismiss and accept, the 30s reject, and 40 slide-up.
 */
package taurus

interface ConfStateObserver {

    interface StateListener {
        fun onStateChanged(state: Int)
    }

    companion object {
        const val STATE_NONE = -1                   /*空闲*/
        const val STATE_SHOW = 10                   /*页面已展示*/
        const val ACTION_DISMISS = 20               /*页面即将消失*/
        const val ACTION_AUDIO_ACCEPT = 21          /*audio接听*/
        const val ACTION_VIDEO_ACCEPT = 22          /*video接听*/
        const val ACTION_REJECT = 30                /*小窗拒绝*/
        const val ACTION_SLIDE_UP_REJECT = 31       /*上滑拒绝*/
        const val ACTION_SLIDE_UP = 40              /*上滑*/
    }

    fun addListener(listener: StateListener)

    fun removeListener(listener: StateListener)

    fun dispatch(state: Int)

    fun isInState(state: Int): Boolean

    fun isInSlideState(state: Int): Boolean

    /**
     * 是否支持小窗浮层
     */
    fun isFloatEnabled(): Boolean

    /**
     * 是否上滑呼入
     */
    fun isInviteTimeout(): Boolean

}
