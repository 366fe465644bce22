/*
 * Registers the thread_time monitor point once, then commits one record per thread report. Each
 * record has the local user name and thread name as dimensions, and the thread count and share of
 * CPU time as measures.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.android.mozisdk.utils.DDLog
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet

/**
 * 线程工作时长占比的统计上报
 */
object ThreadTimeStatistics {
    const val MODULE_NAME: String = "ThreadTimeMonitorStatistics"

    const val MODULE = "mcs_android"
    const val MONITOR_POINT: String = "thread_time"
    const val DIM_BIZ_TYPE: String = "biz_type"
    const val DIM_THREAD_NAME: String = "thread_name"
    const val MEASURE_THREAD_COUNT: String = "thread_count"
    const val MEASURE_INCREMENT_PERCENT: String = "thread_increment_percent"

    var registered = false

    fun ensureRegistered() {
        if (registered) {
            return
        }
        // The flag is set before registering, so later calls skip straight to committing and
        // registration happens at most once while the flag stays true.
        registered = true

        val dimensionSet = DimensionSet.create()
        dimensionSet.addDimension(DIM_BIZ_TYPE)
        dimensionSet.addDimension(DIM_THREAD_NAME)

        val measureSet = MeasureSet.create()
        measureSet.addMeasure(MEASURE_THREAD_COUNT)
        measureSet.addMeasure(MEASURE_INCREMENT_PERCENT)

        Tracker2.getInstance().register(MODULE, MONITOR_POINT, dimensionSet, measureSet)
    }

    fun report(
        session: IConfSession,
        report: ThreadTimeMonitorBehavior.ThreadTimeReport,
        totalIncrement: Double
    ) {
        ensureRegistered()

        val dimensions = DimensionValueSet.create()
        dimensions.setValue(DIM_BIZ_TYPE, ConfSessionUtil.getLocalUserName(session))
        dimensions.setValue(DIM_THREAD_NAME, report.threadName)

        val measures = MeasureValueSet.create()
        // This is a fraction, not a percent: an increment of 30 out of a total of 120 gives 0.25.
        // The total is positive whenever a report exists, since every report's increment was added
        // to it.
        val percent = report.increment / totalIncrement
        measures.setValue(MEASURE_INCREMENT_PERCENT, percent)
        measures.setValue(MEASURE_THREAD_COUNT, report.threadCount.toDouble())

        Tracker2.getInstance().commit(MODULE, MONITOR_POINT, dimensions, measures)
        DDLog.d(MODULE_NAME, report.toString() + " percent=" + percent)
    }
}
