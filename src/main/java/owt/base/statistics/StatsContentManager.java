/*
 * Keeps a set of registered WebRTC stats modules and a bounded queue of StatsContent entries.
 * Processing and polling calls are fanned out to WebRTCStatistics once per registered (type, id)
 * pair. Externally added entries are queued, and pollStatsContents drains the queue in one batch.
 */
package owt.base.statistics;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;

import org.webrtc.mozi.StatsContent;
import org.webrtc.mozi.StatsInfo;
import org.webrtc.mozi.WebRTCStatistics;

import taurus.Stream3;

public class StatsContentManager {
    /**
     * Upper bound on queued entries; the queue starts at half this capacity.
     */
    private static final int MAX_STATS_CONTENTS_COUNT = 512;
    /**
     * One id per type; registering a type again replaces its id.
     */
    private final Map<String, String> concernedWebrtcStatsModules = new ConcurrentHashMap<>();
    private final PriorityBlockingQueue<StatsContent> statsContents = new PriorityBlockingQueue<>(
            MAX_STATS_CONTENTS_COUNT / 2,
            Comparator.comparingLong(StatsContent::getTimestamp));
    private WebRTCStatistics mWebrtcStatistics;

    public StatsContentManager(WebRTCStatistics statistics) {
        this.mWebrtcStatistics = statistics;
    }

    public void registerWebRtcStatsModule(String type, String id) {
        concernedWebrtcStatsModules.put(type, id);
    }

    /**
     * Searches the registered ids, not the types.
     */
    public boolean hasWebrtcStatsIndex(String id) {
        return concernedWebrtcStatsModules.containsValue(id);
    }

    /**
     * After adding, entries beyond the limit are removed from the head of the queue's comparator
     * order and thrown away, so the size stays at most 512.
     */
    public void addStatsContent(StatsContent statsContent) {
        statsContents.offer(statsContent);
        int drainCount = statsContents.size() - MAX_STATS_CONTENTS_COUNT;
        if (drainCount > 0) {
            statsContents.drainTo(new ArrayList<>(), drainCount);
        }
    }

    public void processStatisticsData() {
        for (Map.Entry<String, String> e : concernedWebrtcStatsModules.entrySet()) {
            mWebrtcStatistics.processStatisticsData(e.getKey(), e.getValue());
        }
    }

    public void processPerSecond() {
        for (Map.Entry<String, String> e : concernedWebrtcStatsModules.entrySet()) {
            mWebrtcStatistics
                    .processPerSecond(e.getKey(), e.getValue());
        }
    }

    /**
     * Unregistered types give null rather than a lookup with a missing id.
     */
    public StatsInfo processQualityMonitorStatistics(String type) {
        //check if webrtc stats is registered
        if (concernedWebrtcStatsModules.containsKey(type)) {
            return mWebrtcStatistics
                    .processQualityMonitorStatistics(type, concernedWebrtcStatsModules.get(type));
        }
        return null;
    }

    public List<StatsContent> pollStatsContents() {
        Stream3.of(concernedWebrtcStatsModules.entrySet())
                .map(e -> mWebrtcStatistics.getStatisticsContent(e.getKey(), e.getValue()))
                .filter(Objects::nonNull)
                .forEach(statsContents::addAll);

        // Drains everything currently queued, including entries just offered, so the queue is
        // empty afterwards.
        List<StatsContent> list = new ArrayList<>(statsContents.size());
        statsContents.drainTo(list);
        return list;
    }

    public void setStatus(String status, String reason) {
        mWebrtcStatistics.setStatus(status, reason);
    }

}
