/*
 * Reports which software audio 3A settings (AGC, ANC, AEC) are in use through Tracker2's app
 * monitor statistics. The first commit registers the monitor with five dimensions and an empty
 * measure set. Every commit then fills those dimensions with the local user name under biz_type,
 * the hardware string, and the three config values.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import kotlin.jvm.JvmStatic

/**
 * 汇报3A打开参数
 */
object Audio3AStatistics {
    private const val TAG = "McsAudio3AStatistic"
    private const val MODULE_NAME = "mcs_android"
    private const val MONITOR_NAME = "3A_enable"

    private const val DIMENSION_BIZ_TYPE = "biz_type"
    private const val DIMENSION_CPU_MODEL = "cpu_model"
    private const val DIMENSION_SOFT_AGC = "soft_agc_config"
    private const val DIMENSION_SOFT_ANC = "soft_anc_config"
    private const val DIMENSION_SOFT_AEC = "soft_aec_config"

    /**
     * A plain flag with no locking; the first call to commit3AStatistics sets it before
     * registering.
     */
    private var registered = false
    private fun registerMetrics() {
        if (registered) {
            return
        }
        registered = true

        val dimension = DimensionSet.create()
        dimension.addDimension(DIMENSION_BIZ_TYPE)
        dimension.addDimension(DIMENSION_CPU_MODEL)
        dimension.addDimension(DIMENSION_SOFT_AGC)
        dimension.addDimension(DIMENSION_SOFT_ANC)
        dimension.addDimension(DIMENSION_SOFT_AEC)

        Tracker2.getStatistics().register(MODULE_NAME, MONITOR_NAME, dimension, MeasureSet.create())
    }

    @JvmStatic
    fun commit3AStatistics(confSession: IConfSession, agcConfig: Int, ancConfig: Int, aecConfig: Int) {
        registerMetrics()

        val dimensionValues = DimensionValueSet.create()
        dimensionValues.setValue(DIMENSION_BIZ_TYPE, ConfSessionUtil.getLocalUserName(confSession))
        dimensionValues.setValue(DIMENSION_CPU_MODEL, HardwareInfo.HARDWARE)
        // The dimensions take only strings, so each int is written in decimal form, for example
        // agcConfig 1 becomes "1".
        dimensionValues.setValue(DIMENSION_SOFT_AGC, "$agcConfig")
        dimensionValues.setValue(DIMENSION_SOFT_ANC, "$ancConfig")
        dimensionValues.setValue(DIMENSION_SOFT_AEC, "$aecConfig")

        Tracker2.getStatistics().commit(MODULE_NAME, MONITOR_NAME, dimensionValues, MeasureValueSet.create())
    }
}
