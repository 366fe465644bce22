/*
 * Stand-in for the media engine's (WebRTC fork) statistics settings, which no registry serves:
 * the "stats" section of McsConfig (intervals in milliseconds), with defaults where it is silent.
 */
package org.webrtc.mozi;

public class StatsConfig extends McsConfigHelper.Section {
    StatsConfig(long handle) {
        super(handle, "stats");
    }

    public long getStatsIntervalMs() {
        return number("stats_interval_ms", 2000);
    }

    public long getProcessIntervalMs() {
        return number("process_interval_ms", 1000);
    }

    public long getInnerStatsIntervalMs() {
        return number("inner_stats_interval_ms", 1000);
    }

    public long getQualityStatsIntervalMs() {
        return number("quality_stats_interval_ms", 2000);
    }

    public long getUploadIntervalMs() {
        return number("upload_interval_ms", 30000);
    }

    public long getMetricUploadIntervalMs() {
        return number("metric_upload_interval_ms", 60000);
    }

    public int getUplinkNetworkCallbackCount() {
        return (int) number("uplink_network_callback_count", 3);
    }

    public long getLevel() {
        return number("level", 1);
    }

    public boolean isEnableAudioBweStats() {
        return bool("enable_audio_bwe_stats", false);
    }
}
