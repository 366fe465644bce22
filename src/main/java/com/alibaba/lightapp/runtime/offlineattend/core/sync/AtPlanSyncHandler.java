/*
 * Sync handler of the offline attendance plans, created once when the runtime's sync starts
 * (LightAppRuntimeReverseInterfaceImpl.initSync / initSyncV2). The sync stream id and object type
 * it listens on are not in the tree (DevToolsSyncHandler's "12"/12150 is the only one known), so it
 * subscribes to no stream and only records that it was set up.
 */
package com.alibaba.lightapp.runtime.offlineattend.core.sync;

import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;

public class AtPlanSyncHandler {

    private static final String TAG = "AtPlanSyncHandler";

    public AtPlanSyncHandler() {
        RuntimeTrace.trace("sync", TAG, "created; no stream id known, not subscribed");
    }
}
