/*
 * One item of a sync stream batch: its object type (dataType), the encoded payload, and the
 * stream's state when it was sent (offline catch-up, more to come, xpn state).
 */
package com.alibaba.android.sync;

public class SyncData {

    public long dataType;
    public byte[] data;
    public boolean isOffline;
    public boolean hasMore;
    public int xpnState;

    public SyncData() {
    }

    public SyncData(long dataType, byte[] data, boolean isOffline, boolean hasMore, int xpnState) {
        this.dataType = dataType;
        this.data = data;
        this.isOffline = isOffline;
        this.hasMore = hasMore;
        this.xpnState = xpnState;
    }
}
