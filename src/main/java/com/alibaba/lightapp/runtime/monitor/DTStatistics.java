/*
 * Statistics of the app's own thread pool: how long a task waited between being scheduled and running.
 * Commits through RuntimeStatistics' stat point scheme (module "Runtime").
 */
package com.alibaba.lightapp.runtime.monitor;

public class DTStatistics {

    /**
     * Commits the wait of a task that was scheduled at scheduleTime (ms) and runs now, under the caller's tag.
     */
    public static void commitDoraemonThreadScheduleTime(String tag, long scheduleTime) {
        RuntimeStatistics.commit("DoraemonThreadScheduleTime", "tag", tag,
                "scheduleTime", System.currentTimeMillis() - scheduleTime);
    }
}
