/*
 * How urgently QuicLongLinkOpen.writeRequestWithPriority sends a request: normal, or immediately
 * ahead of queued ones.
 */
package com.dingtalk.quic.longlink;

public enum RequestPriorityOpen {
    KPRIORITYNORMAL,
    KPRIORITYIMMEDIATE
}
