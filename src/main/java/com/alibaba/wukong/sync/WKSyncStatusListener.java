/*
 * Told when a sync push is received and when it has been processed.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.WKListener;

public interface WKSyncStatusListener extends WKListener {
    void onSyncReceive(SyncPushObject pushObject);

    void onSyncProcessed(SyncPushObject pushObject);
}
