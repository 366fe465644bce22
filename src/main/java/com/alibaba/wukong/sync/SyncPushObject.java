/*
 * Summarises a sync push model into four plain values read through SyncPushHelper, with a readable
 * toString for logs.
 */
package com.alibaba.wukong.sync;

import com.alibaba.wukong.idl.sync.models.SyncPushModel;

import taurus.SyncPushHelper;

public class SyncPushObject {

    public boolean isTooLong2;
    public boolean isReconnect;
    public boolean hasMore;
    public int size;

    public static SyncPushObject fromModel(SyncPushModel model) {
        // Never returns null: a null model gives false flags and size 0.
        SyncPushObject object = new SyncPushObject();
        if (model != null) {
            // True only when the extra type is exactly 2.
            object.isTooLong2 = SyncPushHelper.getExtraType(model) == 2;
            object.isReconnect = SyncPushHelper.isReconnect(model);
            object.hasMore = SyncPushHelper.hasMore(model);
            object.size = SyncPushHelper.getDataCount(model);
        }
        return object;
    }

    @Override
    public String toString() {
        return "{" +
                "isTooLong2=" + isTooLong2 +
                ", isReconnect=" + isReconnect +
                ", hasMore=" + hasMore +
                ", size=" + size +
                '}';
    }
}
