/*
 * Stand-in for the conference media engine's (OWT) per-channel statistics tracker, which no
 * registry serves (DefaultChannelEventTracker implements it).
 */
package owt.base.statistics;

import org.webrtc.mozi.StatsInfo;

public interface ChannelEventTracker extends EventTrackable {
    String getChannelId();

    String getSessionId();

    void setAudioSessionId(String sessionId);

    String getRemoteStreamId();

    String getModule();

    void registerWebRtcStatsModule(String name, String uuid);

    void registerWebRtcStatsModule(String name, String uuid, String address);

    boolean hasWebrtcStatsIndex(String index);

    LogItem generateLogItem();

    void processChannelStatisticsData();

    void processPerSecond();

    StatsInfo processQualityMonitorStatistics(String webRTCStats);

    void setFirstFrameTime(long firstFrameTime);
}
