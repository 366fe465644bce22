/*
 * Defines how a report entry is judged for alarming, and builds the rule for a given statistic
 * name. Callers get a rule from AlarmRuleFactory.create and then call exceedsThreshold to decide,
 * describe for the text and getAlarmType for the category. Every known name yields a
 * ThresholdAlarmRule whose limit is read from CommonConfigManager when the rule is created, so a
 * config change only affects rules created afterwards.
 */
package taurus

import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper
import kotlin.jvm.JvmStatic

/**
 * 报警规则接口: 判定是否需要报警、生成报警描述并给出报警类型
 */
interface AlarmRule {

    /** 是否超过阈值需要上报 */
    fun exceedsThreshold(entry: ReportEntry): Boolean

    /** 构造报警描述的可读文本 */
    fun describe(entry: ReportEntry): String

    /** 当前规则对应的 AlarmType */
    fun getAlarmType(entry: ReportEntry): TeleConfAlarmHelper.AlarmType

    class AlarmRuleFactory {
        companion object {
            private const val RPC_TIMEOUT_KEY: String = "alarm_rpc_timeout"
            private const val MCS_JOIN_TIMEOUT_KEY: String = "alarm_mcs_join_timeout"
            private const val MCS_PUB_SUB_TIMEOUT_KEY: String = "alarm_msc_pub_sub_timeout"
            private const val DEFAULT_RPC_TIMEOUT_MS: Long = 10000
            private const val DEFAULT_MCS_JOIN_TIMEOUT_MS: Long = 5000
            private const val DEFAULT_MCS_PUB_SUB_TIMEOUT_MS: Long = 5000

            @JvmStatic
            fun create(statisticName: String): AlarmRule? {
                // The names listed here must match those in ThresholdAlarmRule.getAlarmType,
                // because a name added only here gets a rule whose alarm type is TYPE_NONE. Any
                // unlisted name returns null, meaning no alarm rule applies.
                when (statisticName) {
                    "app_get_token", "app_add_member", "app_create", "app_join", "app_mix_stream" -> {
                        val timeout = CommonConfigManager.getLong(RPC_TIMEOUT_KEY, DEFAULT_RPC_TIMEOUT_MS)
                        return ThresholdAlarmRule(timeout)
                    }

                    "mcs_publish", "mcs_subscribe_mcu" -> {
                        val pubSubTimeout =
                            CommonConfigManager.getLong(MCS_PUB_SUB_TIMEOUT_KEY, DEFAULT_MCS_PUB_SUB_TIMEOUT_MS)
                        return ThresholdAlarmRule(pubSubTimeout)
                    }

                    "mcs_join" -> {
                        val joinTimeout = CommonConfigManager.getLong(MCS_JOIN_TIMEOUT_KEY, DEFAULT_MCS_JOIN_TIMEOUT_MS)
                        return ThresholdAlarmRule(joinTimeout)
                    }

                    else -> return null
                }
            }
        }
    }
}
