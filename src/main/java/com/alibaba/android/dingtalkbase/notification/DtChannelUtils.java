/*
 * Helpers for notification channels: compares channel sound URIs.
 */
package com.alibaba.android.dingtalkbase.notification;

import android.net.Uri;

public final class DtChannelUtils {

    private DtChannelUtils() {
    }

    /**
     * True when both URIs are null or both name the same resource.
     */
    public static boolean isSameUri(Uri first, Uri second) {
        if (first == null || second == null) {
            return first == second;
        }
        return first.toString().equals(second.toString());
    }
}
