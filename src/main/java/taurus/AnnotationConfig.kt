package taurus

import com.alibaba.android.dingtalk.config.base.GaeaConfigInterface

/**
 * Reads annotation settings from the "conf" group of GaeaConfigInterface: a logging flag that
 * defaults to off, and a sequence-check interval returned as a string that defaults to "10000".
 */
object AnnotationConfig {
    private const val CONFIG_GROUP = "conf"
    private const val LOGGING_OPTION_KEY = "opt_mzwa_logging_0727_android"

    const val SEQUENCE_CHECK_INTERVAL_KEY = "mzwa_push_sequence_check_interval"

    private fun isOptionEnabled(option: String) = GaeaConfigInterface.getInstance().getBooleanValue(CONFIG_GROUP, option, false)

    fun isLoggingEnabled() = isOptionEnabled(LOGGING_OPTION_KEY)

    fun getSequenceCheckInterval() = GaeaConfigInterface.getInstance().getStringValue(CONFIG_GROUP, SEQUENCE_CHECK_INTERVAL_KEY, "10000")
}
