/*
 * Hands the long link's metric points (QUIC registrations and commits, IPC calls between the
 * processes) to the app's statistics service (Doraemon's STATISTICS artifact); with no statistics
 * service the points are dropped.
 */
package com.selrovel.protocol.android.log;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import com.selrovel.protocol.android.Foreground;

import java.util.HashMap;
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

    /**
     * "1" while the app is in the background (no activity started), "0" in the foreground: the
     * bearer dimension of the IPC points.
     */
    public static String getBackgroundValue() {
        return Foreground.get().isBackground() ? "1" : "0";
    }

    /**
     * One IPC call: its url or label, the status code, how long it took, the bearer (background
     * value), where the answer came from (1 local, 2 remote) and whether the client side commits it.
     */
    public static void commitIpc(String url, int code, long duration, String bearer, int responseType,
                                 boolean client) {
        Map<String, String> dimensions = new HashMap<String, String>();
        dimensions.put("url", url == null ? "" : url);
        dimensions.put("code", String.valueOf(code));
        dimensions.put("bearer", bearer == null ? "" : bearer);
        dimensions.put("type", String.valueOf(responseType));
        dimensions.put("side", client ? "client" : "agent");
        Map<String, Double> measures = new HashMap<String, Double>();
        measures.put("duration", (double) duration);
        commit("lwp", "ipc", dimensions, measures);
    }
}
