/*
 * Keeps the SyncBlockListeners registered through WKManager.registerListener and hands each batch
 * of raw sync blocks that arrives through the payload sync push to every one of them, in
 * registration order.
 */
package com.alibaba.wukong.auth;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import taurus.SyncBlock;
import taurus.SyncBlockListener;

public class PayloadRegistry {

    private static final List<SyncBlockListener> sListeners = new CopyOnWriteArrayList<SyncBlockListener>();

    public static void register(SyncBlockListener listener) {
        if (listener != null && !sListeners.contains(listener)) {
            sListeners.add(listener);
        }
    }

    public static void unregister(SyncBlockListener listener) {
        sListeners.remove(listener);
    }

    public static void dispatch(List<SyncBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return;
        }
        for (SyncBlockListener listener : sListeners) {
            listener.onSyncBlocks(blocks);
        }
    }
}
