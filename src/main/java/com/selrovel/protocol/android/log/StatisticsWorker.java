/*
 * Hands the long link's metric points (QUIC registrations and commits) to the app's statistics
 * service (Doraemon's STATISTICS artifact); with no statistics service the points are dropped.
 */
package com.selrovel.protocol.android.log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.Map;
import java.util.Set;

public class StatisticsWorker {

    private static Statistics statistics() {
        return (Statistics) Doraemon.getArtifact("STATISTICS");
    }

    public static void register(String module, String point, Set<String> dimensions, Set<String> measures) {
        Statistics statistics = statistics();
        if (statistics != null) {
            statistics.registerStatEvent(module, point, dimensions, measures);
        }
    }

    public static void commit(String module, String point, Map<String, String> dimensions, Map<String, Double> measures) {
        Statistics statistics = statistics();
        if (statistics != null) {
            statistics.commitStatEvent(module, point, dimensions, measures);
        }
    }
}
