/*
 * The service-process side of the IPC link: the callbacks that client processes registered, and
 * whether this process is the remote service (set when the service starts). Extra notices (flow
 * alarms) go to every registered callback as a bundle; a callback whose process died is dropped.
 */
package com.selrovel.protocol.ipc;

import android.os.Bundle;
import android.os.RemoteException;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.multiprocess.INotifyCallback;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class IPCCallbackManager {

    private static final IPCCallbackManager INSTANCE = new IPCCallbackManager();

    private final List<INotifyCallback> callbacks = new CopyOnWriteArrayList<INotifyCallback>();

    private volatile boolean remoteService;

    private IPCCallbackManager() {
    }

    public static IPCCallbackManager getInstance() {
        return INSTANCE;
    }

    public boolean beRemoteService() {
        return remoteService;
    }

    public void setRemoteService(boolean remoteService) {
        this.remoteService = remoteService;
    }

    public void register(INotifyCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(INotifyCallback callback) {
        callbacks.remove(callback);
    }

    public void onExtrasNotify(Map<String, String> extras) {
        if (extras == null) {
            return;
        }
        Bundle bundle = new Bundle();
        for (Map.Entry<String, String> e : extras.entrySet()) {
            bundle.putString(e.getKey(), e.getValue());
        }
        for (INotifyCallback callback : callbacks) {
            try {
                callback.onExtrasNotify(bundle);
            } catch (RemoteException e) {
                TraceLogger.w("[IPC-S] callback died, drop it");
                callbacks.remove(callback);
            }
        }
    }
}
