/*
 * Stand-in for the media engine's (WebRTC fork) statistics bridge, which no registry serves. The
 * native engine collects the per-module statistics; it is not rebuilt here, so there are none:
 * queries give no StatsInfo (null) and no StatsContent (an empty list). Stream states set here are
 * kept, observers are registered, and the time stamp is the monotonic clock in milliseconds.
 */
package org.webrtc.mozi;

import android.os.SystemClock;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class WebRTCStatistics {

    /** Hears the engine's clock synchronisation messages (end-to-end delay measurement). */
    public interface McsTimeSyncObserver {
        void onTimeSyncMessage(String message);
    }

    private static final List<McsStatsObserver> sObservers = new CopyOnWriteArrayList<>();
    private static final List<McsTimeSyncObserver> sTimeSyncObservers = new CopyOnWriteArrayList<>();
    private static final Map<String, String> sStreamStatus = new ConcurrentHashMap<>();

    private final McsConfig config;

    public WebRTCStatistics(McsConfig config) {
        this.config = config;
    }

    public McsConfig getConfig() {
        return config;
    }

    public static long getTimestamp() {
        return SystemClock.elapsedRealtime();
    }

    public void setObserver(McsStatsObserver observer) {
        if (observer != null && !sObservers.contains(observer)) {
            sObservers.add(observer);
        }
    }

    public void removeObserver(McsStatsObserver observer) {
        sObservers.remove(observer);
    }

    public void setMcsTimeSyncObserver(McsTimeSyncObserver observer) {
        if (observer != null && !sTimeSyncObservers.contains(observer)) {
            sTimeSyncObservers.add(observer);
        }
    }

    public void removetMcsTimeSyncObserver(McsTimeSyncObserver observer) {
        sTimeSyncObservers.remove(observer);
    }

    /** Marks a stream (by SSRC) "active" or "inactive". */
    public void setStatus(String ssrc, String status) {
        sStreamStatus.put(ssrc, status);
    }

    public String getStatus(String ssrc) {
        return sStreamStatus.get(ssrc);
    }

    public void processStatisticsData(String type, String id) {
        Logging.d("WebRTCStatistics", "no engine statistics to process for " + type + "/" + id);
    }

    public void processPerSecond(String type, String id) {
        Logging.d("WebRTCStatistics", "no engine statistics per second for " + type + "/" + id);
    }

    public StatsInfo processQualityMonitorStatistics(String type, String id) {
        return null;
    }

    public StatsInfo getStatisticsInfo(String type, String id) {
        return null;
    }

    public List<StatsContent> getStatisticsContent(String type, String id) {
        return Collections.emptyList();
    }
}
