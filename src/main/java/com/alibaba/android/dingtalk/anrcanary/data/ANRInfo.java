/*
 * What the ANR monitor saw at an ANR: when it happened, the main thread's stack, and the reason with
 * its signature (the id of the bundle whose code held the main thread).
 */
package com.alibaba.android.dingtalk.anrcanary.data;

public class ANRInfo {

    public static class AnrReasonInfo {
        private final String reason;
        private final String signature;

        public AnrReasonInfo(String reason, String signature) {
            this.reason = reason;
            this.signature = signature;
        }

        public String getReason() {
            return reason;
        }

        public String getSignature() {
            return signature;
        }
    }

    private final long time;
    private final StackTraceElement[] mainThreadStack;
    private final AnrReasonInfo anrReasonInfo;

    public ANRInfo(long time, StackTraceElement[] mainThreadStack, AnrReasonInfo anrReasonInfo) {
        this.time = time;
        this.mainThreadStack = mainThreadStack;
        this.anrReasonInfo = anrReasonInfo;
    }

    public long getTime() {
        return time;
    }

    public StackTraceElement[] getMainThreadStack() {
        return mainThreadStack;
    }

    public AnrReasonInfo getAnrReasonInfo() {
        return anrReasonInfo;
    }
}
