/*
 * ANR monitor: the app's memory state when an ANR is examined: whether memory pressure is a likely
 * cause, and the name of that reason.
 */
package com.alibaba.android.dingtalk.anrcanary.data;

public class MemoryState {
    private final boolean abnormal;
    private final String reason;

    public MemoryState(boolean abnormal, String reason) {
        this.abnormal = abnormal;
        this.reason = reason;
    }

    public boolean isAbnormal() {
        return abnormal;
    }

    public String getReason() {
        return reason;
    }
}
