/*
 * Keeps the session's waiting-room presence alive by calling
 * MoveToWaitingRoomHelper.keepWaitingRoomAlive repeatedly while running. setRunning(true)
 * schedules the first call after the interval, not at once. Every result, success or failure,
 * schedules the next call, so calls are spaced by 30000 ms plus the request time.
 */
package taurus

import android.os.SystemClock
import com.alibaba.android.mozisdk.conf.IConfSession
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class WaitingRoomHeartBeat(val confSession: IConfSession) {


    companion object {
        private const val TAG = "WaitingRoomHeartBeat"
        private const val HEART_BEAT_INTERVAL_MS = 30000L
    }


    private var scheduledTask: ScheduledFuture<*>? = null
    private var running = false
    private var intervalMs = HEART_BEAT_INTERVAL_MS

    /**
     * Repeated calls with the same value are ignored, so starting twice does not create a second
     * schedule.
     */
    fun setRunning(isRunning: Boolean) {
        if (isRunning == running) return
        running = isRunning
        if (isRunning) scheduleHeartBeat(intervalMs) else cancelHeartBeat()
    }


    private fun scheduleHeartBeat(delayMillis: Long) {
        // Cancelling the previous task keeps only one heartbeat pending, for example when a stop
        // and restart happen during an in-flight request whose callback also reschedules.
        scheduledTask?.cancel(false)
        scheduledTask = ThreadDispatcher.schedule(
            { doHeartBeat() }, delayMillis, TimeUnit.MILLISECONDS
        )
    }

    private fun cancelHeartBeat() {
        scheduledTask?.cancel(false)
        scheduledTask = null
    }

    private fun doHeartBeat() {
        Logger3.log(TAG, "doHeartBeat start")
        val start = SystemClock.elapsedRealtime()
        WaitingRoomUtils.keepWaitingRoomAlive(
            confSession, object : ResultCallback<Any?> {
                override fun onSuccess(o: Any?) {
                    Logger3.log(TAG, "doHeartBeat success cost=" + (SystemClock.elapsedRealtime() - start))
                    // Checked after the request returns, so stopping during an in-flight request
                    // prevents the next heartbeat.
                    if (!running) return
                    scheduleHeartBeat(intervalMs)
                }

                override fun onFailure(error: CallResult?) {
                    val cost = SystemClock.elapsedRealtime() - start
                    Logger3.log(
                        TAG,
                        "doHeartBeat failed cost=" + cost + " failure=[" + error + "]"
                    )
                    if (!running) return
                    scheduleHeartBeat(intervalMs)
                }
            }
        )
    }
}
