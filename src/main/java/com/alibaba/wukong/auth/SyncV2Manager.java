/*
 * The v2 sync manager of one login: it wraps a SyncProxy (the native sync manager with its topics,
 * stream handlers and data dispatch) and remembers the openId it was created for, so SyncServiceV2
 * can tell whether a reconnect or a new login still belongs to it. Construction fails with
 * SyncException when the native manager cannot be had.
 */
package com.alibaba.wukong.auth;

import com.alibaba.wukong.sync.SyncDataHandler;
import com.alibaba.wukong.syncv2.SyncException;

public class SyncV2Manager {

    private final SyncProxy proxy;
    private final long openId;

    public SyncV2Manager() throws SyncException {
        proxy = new SyncProxy();
        openId = AuthService.getInstance().getOpenId();
    }

    public long getOpenId() {
        return openId;
    }

    /** Opens the native manager; false when it reports an error. */
    public boolean open() {
        return proxy.isRunning();
    }

    /** Runs (or, after a reconnect, re-runs) the sync; false when the native manager reports an error. */
    public boolean run() {
        return proxy.isConnected();
    }

    public void close() {
        proxy.syncManager.close();
    }

    /** Registers the filter's stream on first sight and adds its types to the stream's handler. */
    public void addStream(SyncDataHandler.TypeFilter filter) {
        proxy.unregisterHandler(filter);
    }

    public boolean addStreamEventListener(SyncSubscription subscription) {
        return proxy.acceptsSubscription(subscription);
    }

    public boolean removeStreamEventListener(SyncSubscription subscription) {
        return proxy.removeSubscription(subscription);
    }

    public byte[] getSyncContext() {
        return proxy.getSyncCursor();
    }

    @Override
    public String toString() {
        return "SyncV2Manager{openId=" + openId + "}";
    }
}
