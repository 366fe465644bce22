/*
 * Stand-in for the conference media engine's (OWT) conference-wide statistics tracker, which no
 * registry serves (DefaultClientEventTracker implements it).
 */
package owt.base.statistics;

import java.util.List;

import org.webrtc.mozi.McsStatsObserver;

import taurus.EventTrackerFactory;

public interface ClientEventTracker extends EventTrackable, McsStatsObserver {
    EventTrackerFactory<ChannelEventTracker> getChannelEventTracker(String sessionId);

    void startStats();

    void stopStats();

    void updateStatsInterval(long intervalMs);

    long getStatsInterval();

    boolean isStatsIntervalUpdated();

    void SetObserver(McsStatsObserver statsObserver);

    List<LogItem> pollLogItems();
}
