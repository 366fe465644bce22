/*
 * Raises an alarm when an entry's duration is strictly above a fixed millisecond limit given at
 * construction, and maps the entry's statistic name to a high-cost alarm type.
 */
package taurus

import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper

/**
 * 基于耗时(duration) 的报警规则
 * 用于RPC方法和MCS连接
 */
internal class ThresholdAlarmRule(private val thresholdMs: Long) : AlarmRule {
    override fun exceedsThreshold(entry: ReportEntry): Boolean {
        // The comparison is strict: with thresholdMs 10000, a duration of 10000 does not alarm and
        // 10001 does.
        return entry.durationMs > thresholdMs
    }

    override fun describe(entry: ReportEntry): String {
        return "high cost, cost: " + entry.durationMs + ", threshold: " + thresholdMs
    }

    override fun getAlarmType(entry: ReportEntry): TeleConfAlarmHelper.AlarmType {
        val name = entry.getName()
        // Eight names map to their own high-cost types. Any other name, including one the rule was
        // not built for, falls back to TYPE_NONE.
        return when (name) {
            "app_get_token" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_GET_TOKEN_HIGH_COST
            "mcs_publish" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_PUBLISH_HIGH_COST
            "app_add_member" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_ADD_MEMBER_HIGH_COST
            "mcs_subscribe_mcu" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_SUBSCRIBE_MCU_HIGH_COST
            "app_create" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_CREATE_HIGH_COST
            "app_join" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_JOIN_HIGH_COST
            "mcs_join" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_MCS_JOIN_HIGH_COST
            "app_mix_stream" -> TeleConfAlarmHelper.AlarmType.TYPE_MOZI_RPC_MIX_STREAM_HIGH_COST
            else -> TeleConfAlarmHelper.AlarmType.TYPE_NONE
        }
    }
}
