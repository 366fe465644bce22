/*
 * Displays a countdown that redraws itself through the main thread handler. start records the
 * target time and a monotonic baseline. tick then computes the remaining time and lets the
 * formatter turn it into text. It also reads the formatter's timestamp as the delay before the
 * next tick.
 */
package com.alibaba.android.teleconf.mozi.v3.view

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.widget.TextView
import taurus.MainThreadHandler2
import taurus.TimeProvider

class CountdownTextView : TextView {
    private var formatter: TimeProvider? = null

    private var startElapsed: Long = 0
    private var endTime: Long = 0


    private val tickRunnable: Runnable = Runnable {
        tick()
    }

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    // Shows the remaining time and schedules the next update while the formatter asks for one
    private fun tick() {
        // Remaining time is endTime minus the time elapsed since start; with endTime 10000 and
        // 3000 ms elapsed, the formatter gets 7000. Elapsed realtime keeps counting when the wall
        // clock is changed.
        val time =
            endTime - (SystemClock.elapsedRealtime() - startElapsed)
        val formatter = this.formatter ?: return
        text = formatter.formatTimestamp(time)

        val nextTime = formatter.getTimestamp()
        // A non-positive delay ends the loop, because no further tick is posted.
        if (nextTime > 0) {
            scheduleTick(nextTime)
        }
    }

    private fun scheduleTick(delay: Long) {
        MainThreadHandler2.getInstance().postDelayed(tickRunnable, delay)
    }

    fun start(endTime: Long, formatter: TimeProvider?) {

        this.endTime = endTime
        this.formatter = formatter
        startElapsed = SystemClock.elapsedRealtime()

        // Runs the first tick at once on the caller's thread instead of waiting for a post.
        tickRunnable.run()
    }


}
