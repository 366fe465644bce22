/*
 * ANR monitor: one thread the monitor found stuck (lost), with its name and its stack when seen.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

public class LostThreadInfo {
    private final String name;
    private final StackTraceElement[] stackTraceElements;

    public LostThreadInfo(String name, StackTraceElement[] stackTraceElements) {
        this.name = name;
        this.stackTraceElements = stackTraceElements;
    }

    public String getName() {
        return name;
    }

    public StackTraceElement[] getStackTraceElements() {
        return stackTraceElements;
    }
}
