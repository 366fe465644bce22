/*
 * The app's own notification channels that are not registered through ChannelRegistry: the
 * work-message channel and the DING fallback channel. Each carries the base id of its channel (the
 * ids are chosen here; the code names none).
 */
package com.alibaba.dinggov.notification.inapp;

public enum TaurusChannel {
    WORK_MSG("taurus_work_msg"),
    DING_NOTIFICATION("taurus_ding_notification");

    private final String channelId;

    TaurusChannel(String channelId) {
        this.channelId = channelId;
    }

    public String getChannelId() {
        return channelId;
    }
}
