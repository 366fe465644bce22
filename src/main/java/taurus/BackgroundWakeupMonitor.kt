/*
 * Records each wakelock acquire and release seen while the app is backgrounded or the screen is
 * off, grouped by calling class, and raises a HighPower trace when holds add up to five minutes or
 * the count rule trips. A listener registered by start feeds a shared map that every reader locks.
 * A handler runnable re-checks the total hold time, and a report or a return to foreground clears
 * the map. Nothing is recorded until start has run.
 */
package taurus

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.dinggov.foundation.lifecycle.AppStateTracker
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.health.monitor.Monitor
import com.alibaba.doraemon.health.monitor.SystemResListener
import java.util.LinkedList

/**
 * Monitors wakelocks acquired while the app is in the background:
 * 1、Wakelocks held for more than 5 minutes in total. 2、More than 20 wakelock records, checked against a one-hour window.
 */
object BackgroundWakeupMonitor {
    private const val TAG = "BackgroundWakeupMonitor"
    /**
     * Five minutes: this is both the delay before the first check and the total hold time that
     * triggers rule 1.
     */
    private const val WAKELOCK_CHECK_DELAY_MS = 5 * 60 * 1000L
    private const val ONE_HOUR_MS = 60 * 60 * 1000
    private const val WAKELOCK_COUNT_LIMIT = 20

    /**
     * Set by the background callback and by screen-off, and cleared only by the foreground
     * callback. Acquire and release events are ignored while it is false.
     */
    private var inBackground = false

    /**
     * Keyed by the class name from the call's stack frame, in order of each class's first acquire.
     * Each list keeps its records in acquire order, and an endTime of 0 means the lock is still
     * held.
     */
    private val wakelockRecordMap: LinkedHashMap<String, LinkedList<WakelockRecord>> =
        LinkedHashMap()
    private val wakeupChecker = WakeupChecker()

    init {
        AppStateTracker.getInstance().addAppStateListener(object: AppStateTracker.AppStateListener {
            override fun onAppForeground() {
                // disable background monitor
                inBackground = false
                // Dropping the records and the pending check together means the next background
                // acquire starts a fresh five-minute window.
                synchronized(wakelockRecordMap) {
                    wakelockRecordMap.clear()
                    HandlerProvider.getInstance().getHandler().removeCallbacks(wakeupChecker)
                }
            }

            override fun onAppBackground() {
                inBackground = true
            }

        })
        // SCREEN_ON is registered too, but onReceive reacts only to SCREEN_OFF, so turning the
        // screen on leaves the flag as it was.
        val intentFilter = IntentFilter(Intent.ACTION_SCREEN_OFF)
            intentFilter.addAction("android.intent.action.SCREEN_ON")
        AppContextHolder.getInstance().getContext().registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (Intent.ACTION_SCREEN_OFF == intent?.action) {
                    inBackground = true
                }
            }
        }, intentFilter)
    }

    fun start() {
        HealthLogger.info(TAG, "Start background wakeup monitor!")
        val monitor: Monitor =
            Doraemon.getArtifact("MONITOR") as Monitor
        // 4: wakelock resource type
        monitor.addSystemResListener(4, WakelockListener())
    }

    private fun checkWakelockTime() {
        // Runs after each release and uses a strict greater-than, while the scheduled check fires
        // at exactly five minutes.
        if (totalWakelockTimeMs() > WAKELOCK_CHECK_DELAY_MS) {
            reportHighPower(1)
        }
    }

    private fun checkWakelockCount() {
        synchronized(wakelockRecordMap) {
            val wakelockListCount = wakelockCount()
            var remaining = WAKELOCK_COUNT_LIMIT
            // reversed() walks a copy of the lists, from the class that first acquired latest back
            // to the earliest, subtracting sizes until the 20th record from that end is reached.
            // With sizes A=5, B=10, C=8 the steps are 20-8=12, 12-10=2 and 2-5=-3, so index 3 of A
            // is read. Rule 2 fires only if that record started within the last hour.
            if (wakelockListCount > WAKELOCK_COUNT_LIMIT) {
                // walk the records from the most recently added lock owner backwards
                for (wakelockRecord in wakelockRecordMap.values.reversed()) {
                    remaining -= wakelockRecord.size
                    if (remaining <= 0) {
                        if (wakelockRecord[-remaining].startTime
                            + ONE_HOUR_MS > System.currentTimeMillis()
                        ) {
                            reportHighPower(2)
                        }
                        break
                    }
                }
            }
        }
    }

    /**
     * Sums every record's hold time, and a lock still held counts up to now. For example, a lock
     * released after 150000 ms plus one held for 180000 ms so far gives 330000, which is over the
     * limit.
     */
    private fun totalWakelockTimeMs(): Long {
        var holdTimeMs: Long = 0
        synchronized(wakelockRecordMap) {
            for (entry in wakelockRecordMap.entries) {
                val wakelockRecordList: List<WakelockRecord> = entry.value
                for (wakelockRecord in wakelockRecordList) {
                    val endTime =
                        if (wakelockRecord.endTime == 0L) System.currentTimeMillis() else wakelockRecord.endTime
                    holdTimeMs += endTime - wakelockRecord.startTime
                }
            }
        }
        return holdTimeMs
    }

    private fun wakelockCount(): Int {
        var count = 0
        synchronized(wakelockRecordMap) {
            for (entry in wakelockRecordMap.entries) {
                count += entry.value.size
            }
        }
        return count
    }

    /**
     * Each rule logs one HighPower trace, dumps the records and empties the map. Counting
     * therefore restarts, and the next acquire into the empty map schedules a new check. The
     * monitor lock is reentrant, so this does not block when the listener calls it while holding
     * the lock.
     */
    private fun reportHighPower(rule: Int) {
        when (rule) {
            1 -> {
                val attr: MutableMap<String, String> = HashMap(2)
                attr.put("rule", "WakelockTime")
                attr.put("time",
                    (BackgroundWakeupMonitor.totalWakelockTimeMs() / (60 * 1000)).toString())
                TraceLogger2.logDurationWithParams("Performance", "HighPower", 1, attr)
                printWakelockInfo()
                synchronized(wakelockRecordMap) { wakelockRecordMap.clear() }
            }

            2 -> {
                val attr: MutableMap<String, String> = HashMap(2)
                attr.put("rule", "WakelockCount")
                attr.put("count", BackgroundWakeupMonitor.wakelockCount().toString())
                TraceLogger2.logDurationWithParams("Performance", "HighPower", 1, attr)
                printWakelockInfo()
                synchronized(wakelockRecordMap) { wakelockRecordMap.clear() }
            }
        }
    }

    private fun printWakelockInfo() {
        synchronized(wakelockRecordMap) {
            if (wakelockRecordMap.size > 0) {
                HealthLogger.warn(TAG, "======printWakelockInfo======")
                for (entry in wakelockRecordMap.entries) {
                    HealthLogger.warn(TAG, entry.key)
                    for (wakelockRecord in entry.value) {
                        HealthLogger.warn(TAG,
                            "start:" + wakelockRecord.startTime + "~" + wakelockRecord.endTime)
                    }
                }
            }
        }
    }

    /**
     * endTime stays 0 until a matching release closes the record.
     */
    data class WakelockRecord(val startTime: Long, var endTime: Long)

    private class WakelockListener : SystemResListener {
        override fun onSystemResCalled(
            type: Int,
            callMethod: String,
            stacktrace: StackTraceElement?,
            vararg args: Any?,
        ) {
            when (type) {
                4 -> synchronized(wakelockRecordMap) {
                    // This return leaves onSystemResCalled from inside the inline synchronized
                    // block, so nothing is recorded while in the foreground.
                    if (!inBackground) {
                        return
                    }
                    // Calls with no stack frame or class name are ignored, because the class name
                    // is the map key.
                    if (stacktrace?.className != null) {
                        when (callMethod) {
                            "acquire" -> {
                                HealthLogger.debug(TAG,
                                    "onSystemResCalled: " + stacktrace.className + " acquire lock")
                                // Only the first acquire into an empty map schedules the
                                // five-minute check; later acquires rely on that pending check.
                                if (wakelockRecordMap.size == 0) {
                                    HandlerProvider.getInstance().getHandler().postDelayed(wakeupChecker, WAKELOCK_CHECK_DELAY_MS)
                                }
                                var wakelockRecordList = wakelockRecordMap[stacktrace.className]
                                if (wakelockRecordList == null) {
                                    wakelockRecordList = LinkedList()
                                    wakelockRecordMap[stacktrace.className] = wakelockRecordList
                                }
                                wakelockRecordList.add(
                                    WakelockRecord(System.currentTimeMillis(), 0)
                                )
                                checkWakelockCount()
                            }
                            "release" -> {
                                HealthLogger.debug(TAG,
                                    "onSystemResCalled: " + stacktrace.className + " release lock")
                                val wakelockRecordList: List<WakelockRecord>? =
                                    wakelockRecordMap.get(stacktrace.className)
                                if (wakelockRecordList != null) {
                                    // A release closes the oldest still-open record of its class.
                                    // A release for an unknown class is skipped entirely, and one
                                    // with no open record changes nothing but still runs the time
                                    // check.
                                    for (wakelockRecord in wakelockRecordList) {
                                        if (wakelockRecord.endTime == 0L) {
                                            wakelockRecord.endTime =
                                                System.currentTimeMillis()
                                            break
                                        }
                                    }
                                    checkWakelockTime()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-checks the total hold time on the handler, reporting rule 1 at five minutes or more.
     * Otherwise it cancels any other pending copy of itself and comes back after the shortfall, so
     * 120000 ms held means another check in 180000 ms.
     */
    private class WakeupChecker : Runnable {
        override fun run() {
            val holdTimeMs = totalWakelockTimeMs()
            if (holdTimeMs >= WAKELOCK_CHECK_DELAY_MS) {
                reportHighPower(1)
            } else {
                HandlerProvider.getInstance().getHandler()
                    .removeCallbacks(
                        this)
                HandlerProvider.getInstance().getHandler()
                    .postDelayed(this, WAKELOCK_CHECK_DELAY_MS - holdTimeMs)
            }
        }
    }
}
