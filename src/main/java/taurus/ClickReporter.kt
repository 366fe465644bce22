/*
 * Sends click events to Tracker2's statistics. Unless the Holmes trace flag is enabled, it also
 * logs a timed Holmes info message reading "Click " plus the event. A null event name or spm id
 * ends a call with nothing sent. The spm variants build the full spm-cnt by joining dt, ".1." and
 * the rest. buildSessionProps supplies a map with conf_id and conf_type for use as props.
 */
package taurus

import com.alibaba.android.mozisdk.conf.IConfSession

object ClickReporter {

    /**
     * 上传点击事件。
     *
     * @param eventName 事件名称
     */
    @JvmStatic
    fun reportClick(eventName: String?) {
        if (eventName == null) return

        Tracker2.getStatistics().uploadClickPropsWithSpmD(eventName)
        // The early return runs when isEnableHolmesTrace is true, so the Holmes message is logged
        // only when that flag is off.
        if (ConferenceFeatureFlags.isEnableHolmesTrace()) {
            return
        }
        val message = HolmesLogBuilder.newInfoMessage("Click $eventName")
        ConfHolmesManager.getInstance().traceEventTimed(message)
    }

    /**
     * 上传点击事件。
     *
     * @param eventName 事件名称
     * @param props 属性
     */
    @JvmStatic
    fun reportClickWithProps(eventName: String?, props: Map<String, String>?) {
        if (eventName == null) return

        Tracker2.getStatistics().uploadClickPropsWithSpmD(eventName, props)
        if (ConferenceFeatureFlags.isEnableHolmesTrace()) {
            return
        }
        val message = HolmesLogBuilder.newInfoMessage("Click $eventName")
        message.setExtras(props)
        ConfHolmesManager.getInstance().traceEventTimed(message)
    }

    /**
     * 仅上传新SPM类型的点击事件。
     *
     * @param dt spm-cnt的第一位，比如："conf"
     * @param spmWithOutDt spm-cnt除了第一位，其他的unique id部分，比如: "first_tab.second_tab"
     */
    @JvmStatic
    fun reportSpmClick(dt: String?, spmWithOutDt: String?) {
        reportSpmClickWithProps(dt, spmWithOutDt, null)
    }

    /**
     * 仅上传新SPM类型的点击事件。
     *
     * @param dt spm-cnt的第一位，比如："conf"
     * @param spmWithOutDt spm-cnt除了第一位，其他的unique id部分，比如: "first_tab.second_tab"
     * @param props 事件属性
     */
    @JvmStatic
    fun reportSpmClickWithProps(dt: String?, spmWithOutDt: String?, props: Map<String, String>?) {
        if (spmWithOutDt == null) return

        // For example, dt "conf" and "first_tab.second_tab" give "conf.1.first_tab.second_tab";
        // the event name argument is passed as null.
        Tracker2.getStatistics().uploadClickProps(null, spmWithOutDt, props, StringUtils.concat(dt, ".1.", spmWithOutDt))
        if (ConferenceFeatureFlags.isEnableHolmesTrace()) {
            return
        }
        val message = HolmesLogBuilder.newInfoMessage("Click $spmWithOutDt")
        message.setExtras(props)
        ConfHolmesManager.getInstance().traceEventTimed(message)
    }

    /**
     * 生成会议相关的属性
     *
     * @param confSession 会议的session
     * @return 会议属性
     */
    @JvmStatic
    fun buildSessionProps(confSession: IConfSession?): Map<String, String> {
        if (confSession == null) return mutableMapOf()
        // The checks run in this order, so a session matching several flags gets the first
        // matching type. A session matching none gets videoConf.
        val currentType = when {
            ConfUtils3.isInfoFlagY(confSession) -> "videoTalk"
            ConfUtils3.isInfoFlagZ(confSession) -> "audioConf"
            ConfUtils3.isInfoFlagX(confSession) -> "audioTalk"
            else -> "videoConf"
        }

        return mapOf(
            "conf_id" to confSession.localUserId,
            "conf_type" to currentType
        )
    }


}
