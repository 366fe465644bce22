/*
 * Records push-notification statistics from incoming Intents and keeps short-lived in-memory
 * records that callers query afterwards. Each recordStatistics call picks a parser by the intent's
 * xpnType, logs the parsed map and appends a push record. It reports the MiVoIP and av_call
 * metrics when the map qualifies, always commits a count event, and then calls release on every
 * registered listener. The has* queries read and prune the three record lists that
 * recordStatistics fills, and each entry counts for 50000 ms. Both metric points are registered
 * once, when the object is first initialised, so registration always precedes any commit.
 */
package taurus

import android.content.Intent
import android.util.Log
import com.alibaba.doraemon.Doraemon
import com.alibaba.doraemon.statistics.Statistics
import com.alibaba.mtl.appmonitor.model.DimensionSet
import com.alibaba.mtl.appmonitor.model.DimensionValueSet
import com.alibaba.mtl.appmonitor.model.MeasureSet
import com.alibaba.mtl.appmonitor.model.MeasureValueSet
import java.util.LinkedList
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 推送统计助手
 * 封装所有metrics定义和统计逻辑
 */
object XpnPushStatisticsHelper {

    private const val TAG = "XpnPushStatisticsHelper"

    // ==================== Metrics 命名空间 ====================
    private const val BIZ_AV_CALL = "biz/av_call"
    /**
     * Module name shared by all three points, both when the two metric points are registered in
     * init and on every commit; the count point is committed without being registered here.
     */
    private const val TELE_CONF_MODULE = "tele_conf"

    // Metrics Point
    private const val XPN_PUSH_POINT = "xpn_push"
    private const val XPN_PUSH_MIVOIP_POINT = "xpn_push_mivoip"
    private const val XPN_PUSH_COUNT_POINT = "xpn_push_count"

    // Dimensions
    private const val DIM_XPN_TYPE = "xpn_type"
    private const val DIM_TELE_TYPE = "tele_type"
    private const val DIM_BIZ_TYPE = "biz_type"
    private const val DIM_CHANNEL_ID = "channel_id"

    // Measures
    private const val MEASURE_PUSH_TIME = "push_time"
    private const val MEASURE_CLICK_TIME = "click_time"
    private const val MEASURE_PUSH_CLICK_COST = "push_click_cost"
    private const val DIM_ACTION_TYPE = "action_type"

    // ==================== 数据结构 ====================
    //push记录过期时间
    private const val RECORD_EXPIRE_MS = 50000L

    /**
     * One entry is added per recordStatistics call that gets a non-null intent, stamped with the
     * current time; only hasRecentPush reads these entries.
     */
    private data class XpnPushRecord(
        val xpnType: String,
        val recordTime: Long
    ) {
        fun isWithinExpire(currentTime: Long): Boolean {
            // The check is strictly less than, so a record 49999 ms old still counts and one 50000
            // ms old has expired.
            return currentTime - recordTime < RECORD_EXPIRE_MS
        }
    }

    /**
     * Used for both accepted and rejected MiVoIP calls; recordTime holds the pushTime parsed from
     * the push content rather than the time the record was added, so expiry is counted from the
     * push.
     */
    private data class XpnAcceptRecord(
        val xpnType: String,
        val acceptConfId: String,
        val recordTime: Long
    ) {
        fun isAcceptMatch(currentTime: Long, confId: String): Boolean {
            // Both the age check and the conference id must hold; e.g. for a push at 10000 with
            // confId c1, a query at 40000 for c1 is true, a query for c2 is false, and any query
            // at 60000 is false.
            return currentTime - recordTime < RECORD_EXPIRE_MS && acceptConfId == confId
        }
    }

    // ==================== 实例变量 ====================
    private val pushRecords = LinkedList<XpnPushRecord>()
    /**
     * Filled only for MiVoIP pushes whose actionType is accept (this list) or reject (the next
     * list), and read by hasAcceptRecord and hasRejectRecord respectively.
     */
    private val acceptRecords = LinkedList<XpnAcceptRecord>()
    private val rejectRecords = LinkedList<XpnAcceptRecord>()
    /**
     * Copy-on-write, so the release loop at the end of recordStatistics iterates a snapshot, and
     * adding or removing a listener during that loop does not disturb it.
     */
    private val listeners = CopyOnWriteArrayList<Releasable2>()

    // ==================== 初始化 ====================
    init {
        // Runs on first access to the object; if the STATISTICS artifact is missing or is not a
        // Statistics, both registrations return without registering anything.
        registerXpnPushMetrics()
        registerMiVoipMetrics()
    }

    // ==================== 监听器管理 ====================
    fun addListener(listener: Releasable2) {
        // Deduplicates by equals, so a listener added twice is still released only once per push.
        if (!listeners.contains(listener)) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: Releasable2) {
        listeners.remove(listener)
    }

    // ==================== 查询方法 ====================
    fun hasRecentPush(currentTime: Long): Boolean {
        // Walks oldest first and drops expired records until it meets a live one; records are
        // appended with the current time, so the first live record means a push within the last
        // 50000 ms. E.g. with records at 0 and 30000 checked at 60000, the first is removed and
        // the second, 30000 ms old, makes the result true.
        val iterator = pushRecords.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (record.isWithinExpire(currentTime)) {
                return true
            }
            iterator.remove()
        }
        return false
    }

    fun hasAcceptRecord(currentTime: Long, confId: String): Boolean {
        // Returns true on the first record that matches both age and confId; every expired record
        // walked before that one is removed from the list.
        val iterator = acceptRecords.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (record.isAcceptMatch(currentTime, confId)) {
                return true
            }
            if (currentTime - record.recordTime >= RECORD_EXPIRE_MS) iterator.remove()
        }
        return false
    }

    fun hasRejectRecord(currentTime: Long, confId: String): Boolean {
        // Same scan as hasAcceptRecord, run over the reject records.
        val iterator = rejectRecords.iterator()
        while (iterator.hasNext()) {
            val record = iterator.next()
            if (record.isAcceptMatch(currentTime, confId)) {
                return true
            }
            if (currentTime - record.recordTime >= RECORD_EXPIRE_MS) iterator.remove()
        }
        return false
    }

    // ==================== 核心统计记录 ====================
    fun recordStatistics(intent: Intent?) {
        // A null intent records nothing: no push record, no count event and no listener release.
        if (intent == null) return

        // A missing xpnType becomes an empty string, which selects the generic extractor and is
        // still reported as the count event's type.
        val xpnType = (intent.getStringExtra("xpnType")) ?: ""

        // Any parser failure is logged and becomes null content, which skips both metric blocks
        // but still adds the push record, commits the count and releases the listeners.
        val statisticsContent = try {
            val parser = parserFor(xpnType)
            parser.extractParams(intent)
        } catch (t: Throwable) {
            Logger6.log(TAG, "getStatisticsContent failed: ${Log.getStackTraceString(t)}")
            null
        }

        val timestamp = ActivityUtils.currentTimeMillis()
        // Added before any metric work, so hasRecentPush sees this push even when the later steps
        // report nothing.
        pushRecords.add(XpnPushRecord(xpnType, timestamp))

        // 1. 打印日志
        Logger6.log(TAG, "getStatisticsContent: $statisticsContent")

        // 2. 处理小米VoIP接听记录
        if (xpnType == "xiaomi_voip" &&
            statisticsContent != null &&
            statisticsContent["confId"] != null &&
            statisticsContent["actionType"] != null
        ) {
            // Reached only for xiaomi_voip pushes whose content has both confId and actionType.
            val bizType = statisticsContent["bizType"]
            val actionType = statisticsContent["actionType"]
            val clickTime = ActivityUtils.currentTimeMillis()
            // A missing pushTime falls back to the current time, which makes the cost about zero;
            // otherwise, e.g., pushTime 1000 and clickTime 4000 report a cost of 3000 ms.
            val pushTime = LongParser.parseLong(
                statisticsContent["pushTime"],
                ActivityUtils.currentTimeMillis()
            )

            // Only accept and reject add a record; any other actionType still reports the MiVoIP
            // metric below.
            when (actionType) {
                // point: tele_conf/xpn_push_mivoip
                // Dimension: bizType、actionType
                // Measure: push_click_cost
                "accept" -> {
                    // The recordTime here is parsed from pushTime without the current-time
                    // fallback used for the cost above.
                    acceptRecords.add(
                        XpnAcceptRecord(
                            xpnType,
                            statisticsContent["confId"]!!,
                            LongParser.parseLong(statisticsContent["pushTime"])
                        )
                    )
                }
                "reject" -> {
                    rejectRecords.add(
                        XpnAcceptRecord(
                            xpnType,
                            statisticsContent["confId"]!!,
                            LongParser.parseLong(statisticsContent["pushTime"])
                        )
                    )
                }
            }

            // These dimension and measure names must match those registered in
            // registerMiVoipMetrics for this point.
            val dimensionValueSet = DimensionValueSet.create()
            dimensionValueSet.setValue(
                StatNames.dimensionKey(DIM_BIZ_TYPE),
                bizType
            )
            dimensionValueSet.setValue(
                StatNames.dimensionKey(DIM_ACTION_TYPE),
                actionType
            )
            val measureValueSet = MeasureValueSet.create()
            measureValueSet.setValue(
                StatNames.measureKey(MEASURE_PUSH_CLICK_COST),
                (clickTime - pushTime).toDouble()
            )
            Tracker2.getInstance().commit(
                TELE_CONF_MODULE,
                XPN_PUSH_MIVOIP_POINT, dimensionValueSet, measureValueSet
            )
        }

        // 3. 上报 调用次数 metrics
        // point: "tele_conf/xpn_push_count"
        // Dimension: "xpn_type"
        Tracker2.getInstance().commitCountEvent(
            TELE_CONF_MODULE,
            XPN_PUSH_COUNT_POINT, xpnType, 1.0
        )

        // 4. 上报 click metrics
        // point: "tele_conf/xpn_push"
        // Dimension: "xpn_type", "tele_type", "biz_type", "channel_id",
        // Measure: "push_time", "click_time", "push_click_cost"
        if (statisticsContent != null && !statisticsContent.isEmpty()) {
            // The av_call click metric is reported only when pushBiz equals biz/av_call; any other
            // content produces no click metric.
            val bizPush = statisticsContent["pushBiz"]
            if (bizPush == BIZ_AV_CALL) {
                val teleType = statisticsContent["type"]
                val bizType = statisticsContent["bizType"]
                val channelId = statisticsContent["channel_id"]
                // A missing push_ts falls back to now, so the cost is about zero; e.g. push_ts
                // 5000 and a click at 8000 give push_time 5000, click_time 8000 and
                // push_click_cost 3000.
                val pushTs = BundleUtils3.parseLongOrDefault(
                    statisticsContent["push_ts"],
                    ActivityUtils.currentTimeMillis()
                )
                val clickTs = ActivityUtils.currentTimeMillis()

                // The four dimensions match registerXpnPushMetrics; teleType, bizType and
                // channelId come straight from the content keys type, bizType and channel_id.
                val dimensionValueSet = DimensionValueSet.create()
                dimensionValueSet.setValue(
                    StatNames.dimensionKey(DIM_XPN_TYPE),
                    xpnType
                )
                dimensionValueSet.setValue(
                    StatNames.dimensionKey(DIM_TELE_TYPE),
                    teleType
                )
                dimensionValueSet.setValue(
                    StatNames.dimensionKey(DIM_BIZ_TYPE),
                    bizType
                )
                dimensionValueSet.setValue(
                    StatNames.dimensionKey(DIM_CHANNEL_ID),
                    channelId
                )
                val measureValueSet = MeasureValueSet.create()
                measureValueSet.setValue(
                    StatNames.measureKey(MEASURE_PUSH_TIME),
                    pushTs.toDouble()
                )
                measureValueSet.setValue(
                    StatNames.measureKey(MEASURE_CLICK_TIME),
                    clickTs.toDouble()
                )
                measureValueSet.setValue(
                    StatNames.measureKey(MEASURE_PUSH_CLICK_COST),
                    (clickTs - pushTs).toDouble()
                )

                Tracker2.getInstance().commit(
                    TELE_CONF_MODULE,
                    XPN_PUSH_POINT, dimensionValueSet, measureValueSet
                )
            }
        }

        // 5. 通知监听器
        for (listener in listeners) {
            // Runs for every non-null intent, whether or not parsing succeeded or any metric was
            // committed.
            listener.release()
        }
    }

    /**
     * 根据消息类型获取对应的解析器
     */
    private fun parserFor(xpnType: String): IntentParamsParser {
        // Only an xpnType of exactly xiaomi gets the MiPush parser; xiaomi_voip and every other
        // type, including the empty string, go to IntentParamsExtractor.
        return if (xpnType == "xiaomi") {
            XiaomiMessageParser()
        } else {
            IntentParamsExtractor()
        }
    }

    // ==================== Metrics 注册 ====================
    private fun registerXpnPushMetrics() {
        // Declares the dimension and measure names that recordStatistics later fills in for the
        // xpn_push point.
        val statistics = Doraemon.getArtifact("STATISTICS")
        if (statistics !is Statistics) return

        val dimensionSet = DimensionSet.create()
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_XPN_TYPE))
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_TELE_TYPE))
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_BIZ_TYPE))
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_CHANNEL_ID))

        val measureSet = MeasureSet.create()
        measureSet.addMeasure(StatNames.measureKey(MEASURE_PUSH_TIME))
        measureSet.addMeasure(StatNames.measureKey(MEASURE_CLICK_TIME))
        measureSet.addMeasure(StatNames.measureKey(MEASURE_PUSH_CLICK_COST))

        statistics.register(
            TELE_CONF_MODULE,
            XPN_PUSH_POINT, dimensionSet, measureSet
        )
    }

    private fun registerMiVoipMetrics() {
        // Does the same for the MiVoIP point, with two dimensions and only the cost measure.
        val statistics = Doraemon.getArtifact("STATISTICS")
        if (statistics !is Statistics) return

        val dimensionSet = DimensionSet.create()
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_BIZ_TYPE))
        dimensionSet.addDimension(StatNames.dimensionKey(DIM_ACTION_TYPE))

        val measureSet = MeasureSet.create()
        measureSet.addMeasure(StatNames.measureKey(MEASURE_PUSH_CLICK_COST))

        statistics.register(
            TELE_CONF_MODULE,
            XPN_PUSH_MIVOIP_POINT, dimensionSet, measureSet
        )
    }
}
