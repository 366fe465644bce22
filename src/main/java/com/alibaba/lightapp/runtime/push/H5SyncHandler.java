/*
 * Sync handler of H5 sync events (H5SyncEventModel: namespace, event name, JSON data), created once when the runtime's sync starts
 * (LightAppRuntimeReverseInterfaceImpl.initSync / initSyncV2). The sync stream id and object type
 * it listens on are not in the tree (DevToolsSyncHandler's "12"/12150 is the only one known), so it
 * subscribes to no stream and only records that it was set up.
 */
package com.alibaba.lightapp.runtime.push;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class H5SyncHandler {

    private static final String TAG = "H5SyncHandler";

    public H5SyncHandler() {
        RuntimeTrace.trace("sync", TAG, "created; no stream id known, not subscribed");
    }
}
