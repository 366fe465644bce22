/*
 * One offline task: an LWP request (uri, body) made for a web app (host) that is queued, sent and
 * retried in the background. taskKey names it; itemName is the key under which its result text is
 * kept locally (host + itemName); requestId is the page's own id of the request.
 */
package com.alibaba.android.dingtalkbase.offline.model;

public class OfflineTaskInfo {

    /** Where a task stands; getStatus() is the number the pages receive. */
    public enum TaskStatus {
        WAITING(0), RUNNING(1), SUCCESS(2), FAILED(3), UNKNOWN(-1);

        private final int status;

        TaskStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }

    public String taskKey;
    public String host;
    public long requestTime;
    public String uri;
    public String itemName;
    public String body;
    public int retryTime;
    public String requestId;
}
