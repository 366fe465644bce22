/*
 * Samples the per-thread CPU time of the current process on a repeating schedule and reports which
 * threads used the most CPU between samples. setSession creates an empty baseline, onStart
 * starts the schedule and markReady cancels it. Each run takes a snapshot, subtracts the previous
 * snapshot key by key, merges threads whose names differ only in digits, and passes the top
 * entries with the overall total to ThreadTimeStatistics. The snapshot in threadTimes is the only
 * state carried between runs.
 */
package taurus

import android.util.SparseArray
import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.doraemon.impl.health.Statistics.power.CPUTimeUtils
import java.util.Comparator
import java.util.HashMap
import java.util.TreeSet
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 线程执行时长监测的行为
 */
class ThreadTimeMonitorBehavior : BaseConfBehavior() {

    /**
     * Holds the last snapshot, keyed as getThreadTimeByPid returns it. setSession must initialise
     * it before the first collection, otherwise reading it throws.
     */
    private lateinit var threadTimes: SparseArray<CPUTimeUtils.ThreadTimeInfo>
    /**
     * Handle of the repeating collection, kept so markReady can cancel it.
     */
    var future: ScheduledFuture<*>? = null

    override fun setSession(confSession: IConfSession) {
        super.setSession(confSession)
        threadTimes = SparseArray<CPUTimeUtils.ThreadTimeInfo>()
    }

    override fun onStart() {
        super.onStart()
        // The first collection runs 10 s after this call, then every 30 s.
        future = ThreadDispatcher.scheduleRepeating(
            Runnable { collectThreadTimes() },
            INITIAL_DELAY_MS,
            PERIOD_MS,
            TimeUnit.MILLISECONDS
        )
    }

    override fun markReady() {
        super.markReady()
        if (future != null) {
            // cancel(false) lets a collection that is already running finish but stops later runs.
            future!!.cancel(false)
        }
    }

    private fun collectThreadTimes() {
        val currentThreadTimes = CPUTimeUtils.getThreadTimeByPid(android.os.Process.myPid())
        // When no snapshot is available the stored baseline is kept, so the next diff spans both
        // intervals.
        if (currentThreadTimes == null) {
            return
        }

        val threadTimeReportMap = HashMap<String?, ThreadTimeReport?>()
        val size = currentThreadTimes.size()
        var totalDiff = 0L

        for (i in 0..<size) {
            val currentThread = currentThreadTimes.valueAt(i)
            val previousThread = threadTimes.get(currentThreadTimes.keyAt(i))
            val currentCost = currentThread!!.stime + currentThread.utime
            // Threads missing from the previous snapshot only enter the baseline. On the first run
            // every thread is new, so nothing is reported.
            if (previousThread != null) {
                val previousCost = previousThread.stime + previousThread.utime
                val costDiff = currentCost - previousCost
                // Non-positive diffs are skipped, so idle threads add nothing to totalDiff or to
                // the reports.
                if (costDiff > 0) {
                    totalDiff += costDiff
                    val threadName = currentThread.tName
                    val threadTimeReportName: String = normalizeThreadName(threadName)
                    var threadTimeReport: ThreadTimeReport? = threadTimeReportMap.get(threadTimeReportName)
                    if (threadTimeReport == null) {
                        threadTimeReport = ThreadTimeReport(threadTimeReportName, costDiff)
                        threadTimeReportMap.put(threadTimeReportName, threadTimeReport)
                    } else {
                        threadTimeReport.increment += costDiff
                        threadTimeReport.threadCount++
                    }
                }
            }
        }
        // Replacing the whole snapshot drops threads that have exited and makes new threads the
        // baseline for the next run.
        threadTimes = currentThreadTimes

        // 只上报耗时最多的一部分线程
        val sortedThreadTimes = TreeSet<ThreadTimeReport?>(ThreadCostComparator().thenBy { it?.threadName })
        sortedThreadTimes.addAll(threadTimeReportMap.values)
        var reportCount = 0
        for (report in sortedThreadTimes) {
            // Reports come out in descending increment order, so only the 20 largest are sent,
            // while totalDiff still covers every thread.
            if (reportCount++ < MAX_REPORT_COUNT) {
                ThreadTimeStatistics.report(
                    getSession()!!, report!!,
                    totalDiff.toDouble()
                )
            } else {
                break
            }
        }
        DDLog.d(TAG, "[ThreadTimeReport] total increment=" + totalDiff)
    }

    /**
     * Replaces every digit with '#', so "pool-3-thread-12" becomes "pool-#-thread-##" and the
     * numbered threads of one pool share a report whose threadCount counts them. A name without
     * digits is returned unchanged.
     */
    private fun normalizeThreadName(threadName: String): String {
        var hasDigit = false
        run {
            var i = 0
            val len = threadName.length
            while (i < len) {
                if (Character.isDigit(threadName.get(i))) {
                    hasDigit = true
                    break
                }
                i++
            }
        }
        if (!hasDigit) {
            return threadName
        }
        val threadNameBuilder = StringBuilder(threadName)
        var j = 0
        val len: Int = threadNameBuilder.length
        while (j < len) {
            if (Character.isDigit(threadNameBuilder.get(j))) {
                threadNameBuilder.setCharAt(j, '#')
            }
            j++
        }
        return threadNameBuilder.toString()
    }

    class ThreadTimeReport(val threadName: String, var increment: Long) {
        var threadCount: Int = 1

        override fun toString(): String {
            return "[ThreadTimeReport] threadName=" + this.threadName + " threadCount=" + this.threadCount + " increment=" + this.increment
        }

        companion object {
            const val REPORT_TAG: String = "ThreadTimeReport"
        }
    }

    class ThreadCostComparator : Comparator<ThreadTimeReport?> {
        override fun compare(o1: ThreadTimeReport?, o2: ThreadTimeReport?): Int {
            return compareIncrement(o1, o2)
        }

        fun compareIncrement(o1: ThreadTimeReport?, o2: ThreadTimeReport?): Int {
            val o1Increment = o1?.increment ?: 0L
            val o2Increment = o2?.increment ?: 0L
            // Larger increments sort first: o1 = 50 and o2 = 80 give 30, which places o2 ahead. A
            // null report counts as 0.
            return (o2Increment - o1Increment).toInt()
        }

    }

    companion object {
        const val TAG = "ThreadTimeMonitorBehavior"

        const val INITIAL_DELAY_MS: Long = 10000
        const val PERIOD_MS: Long = 30000

        /**
         * 单次上报的最大线程数
         */
        const val MAX_REPORT_COUNT = 20
    }
}
