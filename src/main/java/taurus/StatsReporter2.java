/*
 * Thin static facade over the Statistics artifact obtained from Doraemon: every report or register
 * method looks the artifact up on each call and, when it is absent, drops the call silently with
 * no error. All calls are filed under the fixed business tag. StatTimer measures elapsed wall time
 * between start() and stop(), then reports it as a stat event through reportStatEvent.
 */
package taurus;

import android.os.SystemClock;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StatsReporter2 {
    public static final String TOTAL_TIME_KEY = "totalTime";

    /**
     * Business tag passed as the first argument to every Statistics call, so all metrics from this
     * class are grouped under one tag.
     */
    public static final String bizTag = "WK";

    /**
     * Always returns a fresh, unstarted timer, whether or not the Statistics artifact exists. The
     * caller must call start() before stop(); otherwise startTime is still 0.
     */
    public static StatTimer startTimer(String name) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            return new StatTimer(name);
        } else {
            return new StatTimer(name);
        }
    }

    public static void reportFault(int errorCode) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitFaultEvent(errorCode);
        }
    }

    public static void reportValue(String key, double value) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commit(bizTag, key, value);
        }
    }

    public static void registerMeasure(String key, String unit) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerMeasure(bizTag, key, unit);
        }
    }

    public static void reportRateFailure(String name, String key, String description) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail(bizTag, name, key, description);
        }
    }

    /**
     * Either map may be null. StatTimer.stop() passes null dimensions and relies on this.
     */
    public static void reportStatEvent(String name, Map<String, String> dimensions, Map<String, Double> values) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitStatEvent(bizTag, name, dimensions, values);
        }
    }

    public static void reportRateSuccess(String name) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateSuccess(bizTag, name);
        }
    }

    public static void reportCount(String name, double delta) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent(bizTag, name, delta);
        }
    }

    /**
     * startDuration and endDuration must be called with the same name and key so that the
     * Statistics artifact can pair them.
     */
    public static void startDuration(String name, String key) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.startDurationStatistics(bizTag, name, key);
        }
    }

    public static void endDuration(String name, String key) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.endDurationStatistics(bizTag, name, key);
        }
    }

    /**
     * Same as reportCount, but with a sub-name that splits the counter one level further.
     */
    public static void reportCountWithSub(String name, String subName, double delta) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitCountEvent(bizTag, name, subName, delta);
        }
    }

    public static void reportRateFailureDetail(String name, String subName, String key, String description) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateFail(bizTag, name, subName, key, description);
        }
    }

    public static void registerStatEvent(String name, Set<String> dimensions, Set<String> values) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.registerStatEvent(bizTag, name, dimensions, values);
        }
    }

    public static void reportRateSuccessDetail(String name, String subName) {
        Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
        if (statistics != null) {
            statistics.commitRateSuccess(bizTag, name, subName);
        }
    }

    /**
     * Not thread-safe: name and startTime are public mutable fields, and nothing guards them.
     */
    public static class StatTimer {
        public String name;
        /**
         * Milliseconds from SystemClock.elapsedRealtime(), which keeps counting during deep sleep
         * and is unaffected by wall-clock changes.
         */
        public long startTime;

        public StatTimer(String name) {
            this.name = name;
        }

        public void start() {
            startTime = SystemClock.elapsedRealtime();
        }

        public void stopWithParams(Map<String, String> params) {
            Map<String, Double> values = new HashMap<String, Double>();
            double currentTime = SystemClock.elapsedRealtime();
            // The duration in milliseconds, held as a double. For example, start at 1000 and stop
            // at 1350 stores totalTime=350.0. The timer is not reset, so a later stop reports time
            // since the same start.
            values.put(TOTAL_TIME_KEY, (currentTime - startTime));
            reportStatEvent(name, params, values);
        }

        /**
         * Same measurement as stopWithParams, but sent with no dimensions.
         */
        public void stop() {
            Map<String, Double> values = new HashMap<String, Double>();
            double currentTime = SystemClock.elapsedRealtime();
            values.put(TOTAL_TIME_KEY, (currentTime - startTime));
            reportStatEvent(name, null, values);
        }
    }
}
