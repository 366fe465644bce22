/*
 * The app's notification channels: messages, DING, calls, the silent channel and pushed vendor
 * messages.
 */
package com.alibaba.android.dingtalkbase.notification;

public enum DtChannel {
    Message,
    Ding,
    Telephone,
    Mute,
    XPN_MESSAGE
}
