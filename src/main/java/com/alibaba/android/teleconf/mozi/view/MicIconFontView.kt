/*
 * The microphone icon of the meeting controls: a slash icon whose slash follows the own
 * microphone. showMicOn and showMicOff set it directly; with a conference session attached, the
 * view also checks the own member's microphone once a second until stopPolling.
 */
package com.alibaba.android.teleconf.mozi.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import com.alibaba.android.mozisdk.conf.IConfSession

class MicIconFontView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SlashIconFontView(context, attrs, defStyleAttr) {

    private val handler = Handler(Looper.getMainLooper())
    private var session: IConfSession? = null

    private val pollTask = object : Runnable {
        override fun run() {
            val self = session?.getSelf() ?: return
            if (self.isMicOpen()) showMicOn() else showMicOff()
            handler.postDelayed(this, POLL_INTERVAL_MS)
        }
    }

    fun setConfSession(confSession: IConfSession?) {
        stopPolling()
        session = confSession
        if (confSession != null) {
            handler.post(pollTask)
        }
    }

    fun stopPolling() {
        handler.removeCallbacks(pollTask)
    }

    fun showMicOn() {
        hide()
    }

    fun showMicOff() {
        show()
    }

    override fun onDetachedFromWindow() {
        stopPolling()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val POLL_INTERVAL_MS = 1000L
    }
}
