package taurus

import android.os.CountDownTimer
import com.alibaba.android.mozisdk.conf.IConfSession

/**
 * 结束会议倒计时管理器
 * 倒计时结束时，由主持人按照 "user_arrive_max_duration" 关闭会议
 */
class TerminateCountDownManager : SessionExtra() {
    companion object {
        private const val TAG = "ConfTerminateCountDownManager"

        @JvmStatic
        fun getInstance(session: IConfSession): TerminateCountDownManager? {
            return SessionExtra.getExtra(session, TerminateCountDownManager::class.java)
        }
    }

    @Volatile
    var terminateSeconds : Long?= null // 结束会议倒计时秒数
    private var countDownTimer: CountDownTimer? = null

    private fun isSelfHost(): Boolean {
        return session.self.isHost(false)
    }

    fun startCountDown(seconds: Long) {
        ConfLog.log(TAG, "try startTerminateCountDown: seconds = [$seconds]")

        // Zero or negative seconds return early and leave any running timer as it is.
        if (seconds <= 0) {
            return
        }
        ConfLog.log(TAG, "startTerminateCountDown")

        // The old timer is cancelled before the new one starts, so a restart replaces the
        // countdown instead of running two timers.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(seconds * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so 4500 ms left reads as 4.
                terminateSeconds = millisUntilFinished / 1000
            }

            override fun onFinish() {
                // Only the host sends the close request. Other users just log, and
                // terminateSeconds keeps its last tick value.
                if (isSelfHost()) {
                    ConfLog.log(TAG, "onFinish")
                    this@TerminateCountDownManager.terminateSeconds = 0
                    ConfEngine.getInstance().invokeRequest(StringPair2(session.localUserId).also {
                        it.alias = "user_arrive_max_duration"
                    }, CloseConfCallback())
                } else {
                    ConfLog.log(TAG, "onFinish: but has no right to terminate conf")
                }
            }
        }.start()
    }

    fun stopCountDown() {
        ConfLog.log(TAG, "stopTerminateCountDown")
        // After cancel the timer's onFinish is not called, so no close request is sent.
        terminateSeconds = null
        countDownTimer?.cancel()
    }

    override fun onEnded() {
        super.onEnded()
        countDownTimer?.cancel()
    }
}
