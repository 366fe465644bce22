/*
 * Gathers periodic call-quality snapshots and turns them into averaged upload metrics.
 * sampleQuality asks each ChannelEventTracker and the shared WebRTCStatistics for network, audio
 * and video figures and merges them into one JSON sample. It passes that sample to the
 * TrackerCallback as an event, and keeps it when metric upload is on. uploadQualityMetric reduces
 * the kept samples to averages, maxima and the largest resolution, then queues one StatsContent.
 * consumeStats hands queued entries out and empties the queue. startTracking should run first so
 * the upload duration has a start time.
 */
package owt.base.statistics;

import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.mozi.McsConfigHelper;
import org.webrtc.mozi.McsEvent;
import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.StatsInfo;
import org.webrtc.mozi.WebRTCStatistics;

import owt.base.McsCode;

public class QualityTracker {

    /**
     * Set by startTracking; when false, sampleQuality still emits events but keeps no samples, so
     * uploadQualityMetric returns early.
     */
    private boolean mEnableMetricUpload;
    /**
     * elapsedRealtime of the last upload or of startTracking; if neither ran, it stays 0 and the
     * first duration counts from boot.
     */
    private long mLastMetricUploadTime;

    /**
     * Held by reference, so channels the caller adds or removes later are seen on the next sample.
     */
    private Map<String, ChannelEventTracker> mChannelEventTrackerMap;
    private WebRTCStatistics mWebrtcStats;
    private TrackerCallback mTrackerCallback;

    /**
     * Samples gathered since the last upload; cleared each time a metric is built.
     */
    private List<JSONObject> mQualityStatsSamples;
    /**
     * Built metric entries waiting for consumeStats.
     */
    private List<StatsContent> mStatsContent;

    /**
     * Receives one event per sampleQuality call, on the calling thread.
     */
    public interface TrackerCallback {
        void onTrackEvent(McsEvent mcsEvent);
    }

    protected final McsConfigHelper configHelper;

    public QualityTracker(WebRTCStatistics webrtcStatistics,
                          Map<String, ChannelEventTracker> channelEventTrackerMap,
                          McsConfigHelper configHelper,
                          TrackerCallback trackerCallback) {
        this.mChannelEventTrackerMap = channelEventTrackerMap;
        this.mWebrtcStats = webrtcStatistics;
        this.mTrackerCallback = trackerCallback;
        this.mQualityStatsSamples = new LinkedList<>();
        this.mStatsContent = new LinkedList<>();
        this.configHelper = configHelper;
    }

    public void startTracking(boolean enableMetricUpload) {
        this.mLastMetricUploadTime = SystemClock.elapsedRealtime();
        this.mEnableMetricUpload = enableMetricUpload;
    }

    /**
     * Sums "b_r" over every channel's audio_recv_stream stats and skips channels with no data. A
     * missing shared "dB" falls back to 90, so the key is always present.
     */
    private JSONObject getAudioDownLinkStats() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("type", "download");
            int bitrate = 0;
            for (ChannelEventTracker channelEventTracker : mChannelEventTrackerMap.values()) {
                StatsInfo audioRecvInfo = channelEventTracker.processQualityMonitorStatistics("audio_recv_stream");
                if (audioRecvInfo != null && audioRecvInfo.getAttrs().has("b_r")) {
                    int b_r = audioRecvInfo.getAttrs().optInt("b_r");
                    bitrate += b_r;
                }
            }
            jsonObj.put("b_r", bitrate);
            StatsInfo apmInfo = mWebrtcStats.processQualityMonitorStatistics("audio_processing", "shared");
            JSONObject audioLevel = apmInfo != null ? apmInfo.getAttrs() : new JSONObject();
            int dB;
            if (audioLevel.has("dB")) {
                dB = audioLevel.optInt("dB");
            } else {
                dB = 90;
            }
            jsonObj.put("dB", dB);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }

    /**
     * Returns the attrs of the first channel, in map iteration order, whose stats report the
     * audio_send_stream module, or null when none does.
     */
    private JSONObject getAudioUpLinkStats() {
        for (ChannelEventTracker channelEventTracker : mChannelEventTrackerMap.values()) {
            StatsInfo audioSenderInfo = channelEventTracker.processQualityMonitorStatistics("audio_send_stream");
            if (audioSenderInfo != null &&
                    "audio_send_stream".equals(audioSenderInfo.getModule())) {
                return audioSenderInfo.getAttrs();
            }
        }
        return null;
    }

    /**
     * Keys each channel's attrs for the given module by channel id; channels that return null
     * stats are left out, so an empty object means no channel had data.
     */
    private JSONObject getModuleStatsAllChannel(String module) {
        JSONObject channelStats = new JSONObject();
        for (ChannelEventTracker channelEventTracker : mChannelEventTrackerMap.values()) {
            StatsInfo videoSenderInfo = channelEventTracker.processQualityMonitorStatistics(module);
            if (videoSenderInfo != null) {
                try {
                    channelStats.put(channelEventTracker.getChannelId(), videoSenderInfo.getAttrs());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return channelStats;
    }

    /**
     * Returns an empty object when shared network stats are missing, so that sample has no
     * signal_level.
     */
    private JSONObject getNetworkStats() {
        StatsInfo rtpStats = mWebrtcStats.processQualityMonitorStatistics("network", "shared");
        if (rtpStats == null) {
            return new JSONObject();
        }
        JSONObject networkStats = rtpStats.getAttrs();
        int loss = 0, rtt = 0, level = 0;
        // When both config flags are on, the shared "l_r" is replaced by the largest per-channel
        // recv_transport_seq "l_r". The replacement is 0 when no channel reports one, and it is
        // not applied when that largest value is 100 or more.
        if (configHelper.getAudioTransportConfig().isSupportSendSideBwe() && configHelper.getStatsTrialConfig().isEnableRecvTransportLossrateStats()) {
            for (ChannelEventTracker channelEventTracker : mChannelEventTrackerMap.values()){
                StatsInfo rtpInfo = channelEventTracker.processQualityMonitorStatistics("recv_transport_seq");
                if (rtpInfo != null) {
                    if (rtpInfo.getAttrs().has("l_r") && loss < rtpInfo.getAttrs().optInt("l_r")) {
                        loss = rtpInfo.getAttrs().optInt("l_r");
                    }
                }
            }
            if (networkStats.has("l_r") && loss < 100) {
                try {
                    networkStats.put("l_r", loss);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Loss and rtt are graded separately and the worse grade wins. With loss 25 and rtt 900,
        // loss gives 2 (above 20, at most 40) and rtt gives 1 (above 800, below 3000), so
        // signal_level is 1. Without both keys the level stays 0.
        if (networkStats.has("l_r") && networkStats.has("rtt")) {
            loss = networkStats.optInt("l_r");
            rtt = networkStats.optInt("rtt");
            level = Math.min(getNetworkStatsLevel(loss, 20, 40, 100),
                    getNetworkStatsLevel(rtt, 350, 800, 3000));
        }

        try {
            networkStats.put("signal_level", level);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return networkStats;
    }

    /**
     * Samples are built in a fixed layout (network, audio_down, audio_up, video_up, video_down)
     * that the upload reducers read by these same keys. A null audio_up removes that key from the
     * sample.
     */
    public void sampleQuality() {
        JSONObject qualityJsonObj = new JSONObject();
        try {
            qualityJsonObj.put("network", getNetworkStats());
            qualityJsonObj.put("audio_down", getAudioDownLinkStats());
            qualityJsonObj.put("audio_up", getAudioUpLinkStats());
            qualityJsonObj.put("video_up", getModuleStatsAllChannel("video_send_stream"));
            qualityJsonObj.put("video_down", getModuleStatsAllChannel("video_recv_stream"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The event below is sent whether or not the sample is kept.
        if (mEnableMetricUpload) {
            mQualityStatsSamples.add(qualityJsonObj);
        }
        McsEvent mcsEvent = new McsEvent(
                "quality_monitor_statistics",
                McsEvent.McsEventLevel.kMcsEventInfo.getCode(),
                McsCode.kMcsQualityMonitorStatistics.getCode(),
                "combine",
                qualityJsonObj.toString());
        mTrackerCallback.onTrackEvent(mcsEvent);
    }

    /**
     * Does nothing without samples, so the duration keeps growing until a sample exists.
     */
    public void uploadQualityMetric() {
        if (mQualityStatsSamples.isEmpty()) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        JSONObject metricsJsonObj = new JSONObject();
        try {
            metricsJsonObj.put("attr_bizType", "mcs_metric");
            // Wall time covered by these samples, in elapsedRealtime milliseconds.
            metricsJsonObj.put("attr_duration", now - mLastMetricUploadTime);
            metricsJsonObj.put("attr_r_b", getAverageSharedQuality(mQualityStatsSamples, "network", "r_b"));
            metricsJsonObj.put("attr_s_b", getAverageSharedQuality(mQualityStatsSamples, "network", "s_b"));
            metricsJsonObj.put("attr_l_r", getAverageSharedQuality(mQualityStatsSamples, "network", "l_r"));
            metricsJsonObj.put("attr_rtt", getAverageSharedQuality(mQualityStatsSamples, "network", "rtt"));
            metricsJsonObj.put("attr_a_s_b", getAverageSharedQuality(mQualityStatsSamples, "audio_up", "b_r"));
            metricsJsonObj.put("attr_a_r_b", getAverageSharedQuality(mQualityStatsSamples, "audio_down", "b_r"));
            // attr_a_r_l reads "dB" from audio_up and attr_a_p_l from audio_down, matching the
            // sample layout built in sampleQuality.
            metricsJsonObj.put("attr_a_r_l", getAverageSharedQuality(mQualityStatsSamples, "audio_up", "dB"));
            metricsJsonObj.put("attr_a_p_l", getAverageSharedQuality(mQualityStatsSamples, "audio_down", "dB"));

            // Camera and screen figures come from the same video sections, split by each channel's
            // "mode" value.
            metricsJsonObj.put("attr_c_s_r", getMaxVideoResolution(mQualityStatsSamples,"video_up", "camera"));
            metricsJsonObj.put("attr_c_s_b", getAverageChannelQuality(mQualityStatsSamples, "video_up", "b_r", "camera"));
            metricsJsonObj.put("attr_c_s_f", getMaxChannelQuality(mQualityStatsSamples, "video_up", "fps", "camera"));
            metricsJsonObj.put("attr_c_r_r", getMaxVideoResolution(mQualityStatsSamples,"video_down", "camera"));
            metricsJsonObj.put("attr_c_r_b", getAverageChannelQuality(mQualityStatsSamples, "video_down", "b_r", "camera"));
            metricsJsonObj.put("attr_c_r_f", getMaxChannelQuality(mQualityStatsSamples, "video_down", "fps", "camera"));

            metricsJsonObj.put("attr_s_s_r", getMaxVideoResolution(mQualityStatsSamples,"video_up", "screen"));
            metricsJsonObj.put("attr_s_s_b", getAverageChannelQuality(mQualityStatsSamples, "video_up", "b_r", "screen"));
            metricsJsonObj.put("attr_s_s_f", getMaxChannelQuality(mQualityStatsSamples, "video_up", "fps", "screen"));
            metricsJsonObj.put("attr_s_r_r", getMaxVideoResolution(mQualityStatsSamples,"video_down", "screen"));
            metricsJsonObj.put("attr_s_r_b", getAverageChannelQuality(mQualityStatsSamples, "video_down", "b_r", "screen"));
            metricsJsonObj.put("attr_s_r_f", getMaxChannelQuality(mQualityStatsSamples, "video_down", "fps", "screen"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clearing the samples and moving the start time together makes the next metric cover only
        // new samples.
        mQualityStatsSamples.clear();
        mLastMetricUploadTime = now;
        long timestamp = WebRTCStatistics.getTimestamp();
        long now_date =  System.currentTimeMillis();
        StatsContent statsContent = new StatsContent(timestamp,
                now_date, "conference", "mcs_metric", 1L, metricsJsonObj);
        mStatsContent.add(statsContent);
    }

    /**
     * Returns a copy so the caller's list is unaffected by later uploads; the internal queue is
     * emptied.
     */
    public List<StatsContent> consumeStats() {
        List<StatsContent> list = new LinkedList<>(mStatsContent);
        mStatsContent.clear();
        return list;
    }

    /**
     * AtomicInteger only serves as a mutable holder the anonymous visitor can update. The mean
     * uses integer division, so samples 3, 4 and 4 give 11 / 3 = 3. Returns 0 when no sample has
     * the field.
     */
    int getAverageSharedQuality(List<JSONObject> samples, String module, String field) {
        AtomicInteger valueCount = new AtomicInteger(0);
        AtomicInteger valueSum = new AtomicInteger(0);
        visitSampledSharedStats(samples, module, field,
                new Function<Integer, Void>() {
                    @Override
                    public Void apply(Integer value) {
                        valueCount.incrementAndGet();
                        valueSum.addAndGet(value);
                        return null;
                    }
                });
        if (valueCount.intValue() != 0) {
            return valueSum.intValue() / valueCount.intValue();
        }
        return 0;
    }

    /**
     * Starts from 0, so values that are all negative or absent report 0.
     */
    int getMaxSharedQuality(List<JSONObject> samples, String module, String field) {
        AtomicInteger maxValue = new AtomicInteger(0);
        visitSampledSharedStats(samples, module, field,
                new Function<Integer, Void>() {
                    @Override
                    public Void apply(Integer value) {
                        if (value > maxValue.intValue()) {
                            maxValue.set(value);
                        }
                        return null;
                    }
                });
        return maxValue.intValue();
    }

    /**
     * Averages one field over every stream entry of matching channels across all samples. Entries
     * that lack the field are not counted; returns 0 when none match.
     */
    int getAverageChannelQuality(List<JSONObject> samples, String module, String field, String mode) {
        AtomicInteger valueCount = new AtomicInteger(0);
        AtomicInteger valueSum = new AtomicInteger(0);
        visitSampledChannelStats(samples, module, mode,
                new Function<JSONObject, Void>() {
                    @Override
                    public Void apply(JSONObject value) {
                        if (value.has(field)) {
                            valueCount.incrementAndGet();
                            valueSum.addAndGet(value.optInt(field));
                        }
                        return null;
                    }
                });
        if (valueCount.intValue() != 0) {
            return valueSum.intValue() / valueCount.intValue();
        }
        return 0;
    }

    /**
     * Same walk as the average, keeping the largest field value; absent or all non-positive values
     * give 0.
     */
    int getMaxChannelQuality(List<JSONObject> samples, String module, String field, String mode) {
        AtomicInteger maxValue = new AtomicInteger(0);
        visitSampledChannelStats(samples, module, mode,
                new Function<JSONObject, Void>() {
                    @Override
                    public Void apply(JSONObject value) {
                        if (value.has(field)) {
                            int fieldValue = value.optInt(field);
                            if (fieldValue > maxValue.intValue()) {
                                maxValue.set(fieldValue);
                            }
                        }
                        return null;
                    }
                });
        return maxValue.intValue();
    }

    /**
     * Picks the "r" string of the stream entry with the highest "p". Because of >=, a later entry
     * with an equal "p" wins. Returns "" when no entry has both keys.
     */
    String getMaxVideoResolution(List<JSONObject> samples, String module, String mode) {
        AtomicInteger maxPixel = new AtomicInteger(0);
        final String[] maxResolution = {""};
        visitSampledChannelStats(samples, module, mode,
                new Function<JSONObject, Void>() {
                    @Override
                    public Void apply(JSONObject value) {
                        if (value.has("p") && value.has("r")) {
                            int pixel = value.optInt("p");
                            if (pixel >= maxPixel.intValue()) {
                                maxPixel.set(pixel);
                                maxResolution[0] = value.optString("r");
                            }
                        }
                        return null;
                    }
                });
        return maxResolution[0];
    }

    /**
     * Visits the field's int value in each sample's module object; samples missing either the
     * module or the field are skipped.
     */
    void visitSampledSharedStats(List<JSONObject> samples, String module, String field,
                                   Function<Integer, Void> visitor) {
        for (JSONObject sample : samples) {
            JSONObject jsonObj = sample.optJSONObject(module);
            if (jsonObj == null) {
                continue;
            }
            if (jsonObj.has(field)) {
                visitor.apply(jsonObj.optInt(field));
            }
        }
    }

    /**
     * Only video_up and video_down are walked, since those hold per-channel objects with a
     * "streams" array; other modules are skipped even if present. Each channel counts only when
     * its "mode" equals the requested mode, and every object in its "streams" array is passed to
     * the visitor.
     */
    void visitSampledChannelStats(List<JSONObject> samples, String module, String mode,
                                   Function<JSONObject, Void> visitor) {
        for (JSONObject sample : samples) {
            if (!sample.has(module)) {
                continue;
            }
            if (!module.equals("video_up") && !module.equals("video_down")) {
                continue;
            }
            JSONObject channelSamplePerStreamId = sample.optJSONObject(module);
            Iterator<String> iter = channelSamplePerStreamId.keys();
            while (iter.hasNext()) {
                JSONObject perStreamIdJsonObj = channelSamplePerStreamId.optJSONObject(iter.next());
                if (perStreamIdJsonObj == null || !perStreamIdJsonObj.has("streams")) {
                    continue;
                }

                if (!TextUtils.equals(perStreamIdJsonObj.optString("mode"), mode)) {
                    continue;
                }

                JSONArray streams = perStreamIdJsonObj.optJSONArray("streams");
                if (streams == null) {
                    continue;
                }
                int length = streams.length();
                for (int i = 0; i < length; i++) {
                    JSONObject stream = streams.optJSONObject(i);
                    if (stream == null) {
                        continue;
                    }
                    visitor.apply(stream);
                }
            }
        }
    }

    /**
     * Thresholds are inclusive for the top two grades and exclusive for the third: with 20, 40,
     * 100, a value of 40 gives 2, 99 gives 1, and 100 gives 0.
     */
    int getNetworkStatsLevel(int lossRate, int good, int medium, int bad) {
        if (lossRate <= good) {
            return 3;
        }
        if (lossRate <= medium) {
            return 2;
        }
        if (lossRate < bad) {
            return 1;
        }
        return 0;
    }
}
