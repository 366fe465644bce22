/*
 * Told of the sync events that need the receiver's own recovery: onTooLong2 when the server
 * dropped more changes than a sync can carry, so the receiver must pull its data afresh and then
 * complete the ack (which may be null when the receiver starts the recovery itself).
 */
package com.alibaba.wukong.sync;

public interface SyncEventListener {

    void onTooLong2(SyncAck syncAck);
}
