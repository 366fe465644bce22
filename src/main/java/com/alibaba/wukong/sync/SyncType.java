/*
 * The sync channels that pushes and down-syncs run on: the main sync, the A and B channels, the
 * device channel, the parallel (para) sync, unit failover and failover.
 */
package com.alibaba.wukong.sync;

public enum SyncType {
    SYNC,
    SYNC_A,
    SYNC_B,
    SYNC_DEVICE,
    SYNC_PARA,
    SYNC_UNIT_FO,
    FAIL_OVER
}
