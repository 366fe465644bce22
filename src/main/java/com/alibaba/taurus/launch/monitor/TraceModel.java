/*
 * One step in the launch trace: the task's name, the thread it ran on, when it started (ts, uptime
 * milliseconds, which LaunchMonitor shifts to the process start) and how long it took (dur).
 * Traces sort by start time.
 */
package com.alibaba.taurus.launch.monitor;

public class TraceModel implements Comparable<TraceModel> {
    public String name;
    public String thread;
    public long ts;
    public long dur;

    public TraceModel(String name, String thread, long ts, long dur) {
        this.name = name;
        this.thread = thread;
        this.ts = ts;
        this.dur = dur;
    }

    @Override
    public int compareTo(TraceModel other) {
        return Long.compare(ts, other.ts);
    }
}
