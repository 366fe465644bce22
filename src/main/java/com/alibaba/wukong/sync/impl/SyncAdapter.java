/*
 * Looks up the sync handler registered for an object type, for callers that receive sync items
 * outside the sync channels (such as conference data): the plain handlers first, then the package
 * handlers, as SyncHandlerRegistry keeps them.
 */
package com.alibaba.wukong.sync.impl;

import taurus.SyncDataHandlerBase;
import taurus.SyncHandlerRegistry;

public final class SyncAdapter {

    private SyncAdapter() {
    }

    /** The handler for the object type, or null when none is registered. */
    public static SyncDataHandlerBase<Object> getSyncHandlers(int objectType) {
        return SyncHandlerRegistry.INSTANCE.findHandler(objectType);
    }
}
