/*
 * The groups the app's notification channels are listed under in the system settings.
 */
package com.alibaba.android.dingtalkbase.notification;

public enum DtChannelGroup {
    Other
}
