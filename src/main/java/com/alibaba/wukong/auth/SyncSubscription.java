/*
 * A listener for the sync state of one stream (start, end and rebase of its sync). SyncServiceV2
 * hands it to the v2 manager, which binds it to the stream named by getStreamId.
 */
package com.alibaba.wukong.auth;

import taurus.SyncStateListener;

public abstract class SyncSubscription implements SyncStateListener {

    private final String streamId;

    public SyncSubscription(String streamId) {
        this.streamId = streamId;
    }

    public String getStreamId() {
        return streamId;
    }

    @Override
    public String description() {
        return "SyncSubscription{streamId=" + streamId + "}";
    }
}
