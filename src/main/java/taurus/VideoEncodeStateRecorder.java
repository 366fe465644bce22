/*
 * Collects per-interval video encoder statistics for one stream and reports them as aggregated
 * metrics. addStats parses each StatsContent's attribute JSON into one EncodeStat per encoded
 * resolution, appends them to samples and adds the interval length to totalDurationMs, and it
 * stops accepting data once that total passes ten minutes. Once at least 10 s are recorded, report
 * groups all samples by resolution and encoder format and passes each group to reportMerged.
 * reportMerged sums the counts, averages timing and CPU usage, derives the rates, and commits a
 * group through StatisticUtils when it covers at least 10 s.
 */
package taurus;

import java.util.stream.Collectors;
import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.alibaba.mtl.appmonitor.model.MeasureValueSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.mozi.StatsContent;

import owt.base.log.OwtLog;
import owt.base.utils.StatisticUtils;

class VideoEncodeStateRecorder {
    private static final String TAG = "VideoEncodeStateRecorder";

    /**
     * One encoder sample for a single resolution, or, when built by reportMerged, the totals of a
     * group of samples together with their derived rates.
     */
    static class EncodeStat {
        private long sampleDuration;          // 统计间隔时间
        private long transmitEncCount;        // 发送给编码器帧数
        private long successEncCount;         // 成功编码的帧数
        private long highCostEncCount;        // 编码耗时较高的帧数
        private String encFormat;             // (软件编码、硬件编码）
        private String encResolution;         // 编码分辨率
        private float successEncRate;         // 编码成功率
        private float highCostEncRate;        // 编码耗时较高率
        private int encAverageElapsed;        // 编码耗时, ms
        private int encUsagePercent;          // 编码cpu消耗

        /**
         * Hardware profile/level string copied from the attributes; a merged stat takes it from
         * the group's first sample.
         */
        private String encProfile;

        @Override
        public String toString() {
            // Used for the log line in reportMerged; rates print with four decimals in the default
            // locale, so the decimal separator may be a comma.
            return "EncodeStat{" +
                    "streamId=" + streamId +
                    ", streamType=" + streamType +
                    ", sampleDuration=" + sampleDuration +
                    ", transmitEncCount=" + transmitEncCount +
                    ", successEncCount=" + successEncCount +
                    ", highCostEncCount=" + highCostEncCount +
                    ", encAverageElapsed=" + encAverageElapsed +
                    ", encUsagePercent=" + encUsagePercent +
                    ", successEncRate=" + String.format(Locale.getDefault(), "%.4f", successEncRate) +
                    ", highCostEncRate=" + String.format(Locale.getDefault(), "%.4f", highCostEncRate) +
                    ", encFormat='" + encFormat + '\'' +
                    ", encProfile='" + encProfile + '\'' +
                    ", encResolution='" + encResolution + '\'' +
                    '}';
        }

        /**
         * Set only on merged stats, from the recorder's own fields; parsed samples leave both
         * null.
         */
        private String streamId;
        private String streamType;

        private EncodeStat() {
        }

        /**
         * Turns one attribute JSON into samples: an empty list when the transmit count is not
         * positive, or null when parsing throws. The transmit count is read from the first entry
         * of the transmit-frames array, and every sample shares it along with the duration,
         * encoder format, elapsed time, usage and profile.
         */
        private static List<EncodeStat> parseList(JSONObject attrs) {
            long duration = attrs.optLong(ATTR_DURATION_MS, 0);
            try {
                List<EncodeStat> stats = new ArrayList<>();
                JSONObject countAttr = JsonUtils2.getJsonObjectAt(
                        JsonUtils2.parseJsonArray(attrs.optString(ATTR_TRANSMIT_ENC_FRAMES)), 0);
                JSONArray resolutionAttr = JsonUtils2.parseJsonArray(attrs.optString(ATTR_RESOLUTION_SIM));
                JSONArray highCostAttr = JsonUtils2.parseJsonArray(attrs.optString(ATTR_HIGH_COST_ENC_FRAMES));
                int transmitEncCount = JsonUtils2.getIntOrDefault(countAttr, COUNT, 0);
                // No frames sent to the encoder means there is nothing to record for this
                // interval.
                if (transmitEncCount > 0) {
                    // Entry i of the resolution array yields one sample, with that entry's count
                    // as its success count and entry i of the high-cost array as its high-cost
                    // count, so both arrays must be in the same order. Entries with an empty
                    // resolution are skipped. Example: entries r1/280 and r2/290 with transmit 300
                    // give two samples, each with transmit 300.
                    if (resolutionAttr != null) {
                        // 多分辨率
                        for (int i = 0; i < resolutionAttr.length(); i++) {
                            JSONObject resolutionItem = JsonUtils2.getJsonObjectAt(resolutionAttr, i);
                            JSONObject highCostItem = JsonUtils2.getJsonObjectAt(highCostAttr, i);

                            String encResolution = JsonUtils2.getString(resolutionItem, RESOLUTION);
                            if (!TextUtils.isEmpty(encResolution)) {
                                EncodeStat stat = new EncodeStat();
                                stat.sampleDuration = duration;
                                stat.encResolution = encResolution;
                                stat.transmitEncCount = transmitEncCount;
                                stat.successEncCount = JsonUtils2.getIntOrDefault(resolutionItem, COUNT, 0);
                                stat.highCostEncCount = JsonUtils2.getIntOrDefault(highCostItem, COUNT, 0);
                                stat.encFormat = attrs.optBoolean(ATTR_HW_ENCODING) ? "hw" : "sw";
                                // Negative reported values clamp to 0, e.g. -1 becomes 0.
                                stat.encAverageElapsed = Math.max(0, attrs.optInt(ATTR_ENC_AVERAGE_ELAPSED_MS, 0));
                                stat.encUsagePercent = Math.max(0, attrs.optInt(ATTR_ENC_USAGE_PERCENT, 0));
                                stat.encProfile = attrs.optString(ATTR_HW_PROFILE_LEVEL);
                                stats.add(stat);
                            }
                        }
                    } else {
                        // 单一分辨率
                        EncodeStat stat = new EncodeStat();
                        // Without a resolution array, the resolution is read from the
                        // transmit-count entry itself, and the success and high-cost counts stay
                        // 0, so this sample adds nothing to those totals.
                        stat.sampleDuration = duration;
                        stat.encResolution = countAttr.optString(RESOLUTION);
                        stat.transmitEncCount = transmitEncCount;
                        stat.successEncCount = 0;
                        stat.highCostEncCount = 0;
                        stat.encFormat = attrs.optBoolean(ATTR_HW_ENCODING) ? "hw" : "sw";
                        stat.encAverageElapsed = Math.max(0, attrs.optInt(ATTR_ENC_AVERAGE_ELAPSED_MS, 0));
                        stat.encUsagePercent = Math.max(0, attrs.optInt(ATTR_ENC_USAGE_PERCENT, 0));
                        stat.encProfile = attrs.optString(ATTR_HW_PROFILE_LEVEL);
                        stats.add(stat);
                    }
                }
                return stats;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Minimum recorded time before report does anything, and also the minimum duration a merged
     * group needs before it is committed.
     */
    private static final long SAMPLE_WINDOW_MS = 10 * 1000;   // 聚合周期 10s
    private static final long MAX_DURATION_MS = 10 * 60 * 1000;      // 连续统计最大持续10分钟


    /**
     * Keys read from the StatsContent attribute JSON; COUNT and RESOLUTION are read inside its
     * array entries.
     */
    private static final String ATTR_HW_ENCODING = "attr_hw_encoding";
    private static final String ATTR_HW_PROFILE_LEVEL = "attr_hw_profile_level";
    private static final String ATTR_DURATION_MS = "attr_duration_ms";
    private static final String ATTR_RESOLUTION_SIM = "attr_resolution_sim";
    private static final String ATTR_TRANSMIT_ENC_FRAMES = "attr_transmit_enc_frames";
    private static final String ATTR_HIGH_COST_ENC_FRAMES = "attr_high_cost_enc_frames";
    private static final String ATTR_ENC_AVERAGE_ELAPSED_MS = "attr_enc_average_elapsed_ms";
    private static final String ATTR_ENC_USAGE_PERCENT = "attr_enc_usage_percent";
    private static final String COUNT = "count";
    private static final String RESOLUTION = "resolution";

    /**
     * App and event names passed to StatisticUtils.commit.
     */
    private static final String REPORT_APP_NAME = "mcs_android";
    private static final String REPORT_EVENT_NAME = "mcs_video_encode_stat";

    /**
     * Keys of the committed record: conference, stream, CPU, format, profile and resolution go
     * into dimensions, while counts, rates and averages go into measures.
     */
    private static final String KEY_CONF_ID = "conf_id";
    private static final String KEY_STREAM_ID = "stream_id";
    private static final String KEY_STREAM_TYPE = "stream_type";
    private static final String KEY_CPU_HARDWARE = "cpu_hardware";
    private static final String KEY_SAMPLE_DURATION = "sample_duration";
    private static final String KEY_TRANSMIT_ENC_COUNT = "transmit_enc_count";
    private static final String KEY_SUCCESS_ENC_COUNT = "success_enc_count";
    private static final String KEY_HIGH_COST_ENC_COUNT = "high_cost_enc_count";

    // 软件编码、硬件编码
    private static final String KEY_ENC_FORMAT = "enc_format";
    private static final String KEY_ENC_AVG_ELAPSED = "enc_avg_elapsed";
    private static final String KEY_ENC_AVG_USAGE_PERCENT = "enc_avg_usage_percent";
    // 编码成功率
    private static final String KEY_SUCCESS_ENC_RATE = "success_enc_rate";
    // 编码耗时较大的比例
    private static final String KEY_HIGH_COST_ENC_RATE = "high_cost_enc_rate";
    // 编码分辨率
    private static final String KEY_ENC_RESOLUTION = "enc_resolution";
    private static final String KEY_ENC_PROFILE = "enc_profile";


    /**
     * Grows with every accepted interval and is only read by report, so each report aggregates all
     * samples recorded so far. Copy-on-write iteration works on a snapshot, so appends made during
     * a report don't disturb it.
     */
    private final List<EncodeStat> samples = new CopyOnWriteArrayList<>();
    private final String confId;
    private final String streamId;
    private final String streamType;
    private final String cpuHardware;
    /**
     * It gates both addStats and report.
     */
    private long totalDurationMs;   // 当前聚合时长

    /**
     * confId and cpuHardware only become dimensions; streamId and streamType are also copied into
     * each merged stat.
     */
    public VideoEncodeStateRecorder(String confId, String streamId, String streamType, String cpuHardware) {
        this.confId = confId;
        this.streamId = streamId;
        this.streamType = streamType;
        this.cpuHardware = cpuHardware;
    }

    void addStats(StatsContent content) {
        // The cap is checked before adding, so one interval can push the total past it: at 595 s a
        // 10 s interval is still accepted (605 s), and every later call returns here.
        if (totalDurationMs > MAX_DURATION_MS) {
            return;
        }
        JSONObject attrs = content != null ? content.getAttrs() : null;
        long duration = attrs != null ? attrs.optLong(ATTR_DURATION_MS, 0) : 0;
        // Null content, missing attrs or a non-positive duration make the call a no-op. The
        // duration is added only when parsing produced samples, so each accepted interval counts
        // once even when it yields several resolution samples.
        if (duration > 0) {
            List<EncodeStat> stats = EncodeStat.parseList(attrs);
            if (stats != null && !stats.isEmpty()) {
                samples.addAll(stats);
                totalDurationMs += duration;
            }
        }
    }

    void report() {
        // Below 10 s nothing is reported. Otherwise samples are grouped by the key
        // resolution#format, e.g. r1#hw, and each group is reported separately; profile is not
        // part of the key.
        if (totalDurationMs < SAMPLE_WINDOW_MS) {
            return;
        }
        // 按 分辨率+编码器 分组聚合后上报
        Stream3.of(Stream3.of(samples).collect(Collectors.groupingBy(stat -> stat.encResolution + "#" + stat.encFormat)).values()).forEach(this::reportMerged);
    }

    /**
     * Folds one group into a single stat. Format, resolution and profile come from the first
     * sample, and durations and counts are summed. Elapsed time and usage are summed per sample
     * and then divided by the group size, an unweighted mean: 12 ms and 15 ms give round(13.5) =
     * 14.
     */
    private void reportMerged(List<EncodeStat> stats) {
        EncodeStat merged = new EncodeStat();
        merged.streamId = this.streamId;
        merged.streamType = this.streamType;
        for (int i = 0; i < stats.size(); i++) {
            EncodeStat stat = stats.get(i);
            if (i == 0) {
                merged.encFormat = stat.encFormat;
                merged.encResolution = stat.encResolution;
                merged.encProfile = stat.encProfile;
            }
            merged.sampleDuration += stat.sampleDuration;
            merged.transmitEncCount += stat.transmitEncCount;
            merged.successEncCount += stat.successEncCount;
            merged.highCostEncCount += stat.highCostEncCount;
            merged.encAverageElapsed += stat.encAverageElapsed;
            merged.encUsagePercent += stat.encUsagePercent;
        }
        if (!stats.isEmpty()) {
            merged.encAverageElapsed = Math.round(1f * merged.encAverageElapsed / stats.size());
            merged.encUsagePercent = Math.round(1f * merged.encUsagePercent / stats.size());
        }
        // Success rate is successful frames over transmitted frames, capped at 1; 285 of 300 gives
        // 0.95, and it stays 0 when nothing was transmitted.
        if (merged.transmitEncCount > 0) {
            merged.successEncRate = Math.min(1f * merged.successEncCount / merged.transmitEncCount, 1f);
        }
        // High-cost rate is measured against successful frames, not transmitted ones; 57 of 285
        // gives 0.2, and it stays 0 when nothing succeeded.
        if (merged.successEncCount > 0) {
            merged.highCostEncRate = Math.min(1f * merged.highCostEncCount / merged.successEncCount, 1f);
        }
        // Groups shorter than 10 s are only logged. Every sample of a multi-resolution interval
        // carries the full interval length, so a group's duration can differ from totalDurationMs.
        if (merged.sampleDuration >= SAMPLE_WINDOW_MS) {

            DimensionValueSet dimensions = DimensionValueSet.create()
                    .setValue(KEY_CONF_ID, this.confId)
                    .setValue(KEY_STREAM_ID, merged.streamId)
                    .setValue(KEY_STREAM_TYPE, merged.streamType)
                    .setValue(KEY_CPU_HARDWARE, cpuHardware)
                    .setValue(KEY_ENC_FORMAT, merged.encFormat)
                    .setValue(KEY_ENC_PROFILE, merged.encProfile)
                    .setValue(KEY_ENC_RESOLUTION, merged.encResolution);

            MeasureValueSet measures = MeasureValueSet.create()
                    .setValue(KEY_SAMPLE_DURATION, merged.sampleDuration)
                    .setValue(KEY_TRANSMIT_ENC_COUNT, merged.transmitEncCount)
                    .setValue(KEY_SUCCESS_ENC_COUNT, merged.successEncCount)
                    .setValue(KEY_HIGH_COST_ENC_COUNT, merged.highCostEncCount)
                    .setValue(KEY_SUCCESS_ENC_RATE, merged.successEncRate)
                    .setValue(KEY_HIGH_COST_ENC_RATE, merged.highCostEncRate)
                    .setValue(KEY_ENC_AVG_ELAPSED, merged.encAverageElapsed)
                    .setValue(KEY_ENC_AVG_USAGE_PERCENT, merged.encUsagePercent);

            StatisticUtils.commit(REPORT_APP_NAME, REPORT_EVENT_NAME, dimensions, measures);
        }

        OwtLog.i(TAG, "report encode stats: " + merged);
    }

}
