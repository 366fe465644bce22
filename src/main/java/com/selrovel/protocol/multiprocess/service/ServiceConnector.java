/*
 * The client process's connection to the long-link service process, one per app: it holds the
 * bridge that receives the bound service and the callback that starts the service process. When
 * a call finds no service, or the service reports that this process's callbacks died, the bridge
 * drops the service and the service process is started again, so that it binds anew.
 */
package com.selrovel.protocol.multiprocess.service;

import android.content.Context;

import com.selrovel.protocol.android.log.TraceLogger;
import com.selrovel.protocol.ipc.IProcessCallback;
import com.selrovel.protocol.multiprocess.IpcBridge;

public class ServiceConnector {

    private static volatile ServiceConnector sInstance;

    private final Context context;

    private volatile IpcBridge bridge;

    private volatile IProcessCallback processCallback;

    private ServiceConnector(Context context) {
        this.context = context;
    }

    public static ServiceConnector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ServiceConnector.class) {
                if (sInstance == null) {
                    sInstance = new ServiceConnector(context != null ? context.getApplicationContext() : null);
                }
            }
        }
        return sInstance;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Sets the bridge that gets the bound service and the callback that starts the service process.
     */
    public void attach(IpcBridge bridge, IProcessCallback processCallback) {
        this.bridge = bridge;
        this.processCallback = processCallback;
    }

    /**
     * A call named tag found no service: the service process is asked to start.
     */
    public void onServiceUnavailable(String tag) {
        TraceLogger.w("[IPC-S] service unavailable on %s", tag);
        IProcessCallback cb = processCallback;
        if (cb != null) {
            cb.startProcess(false);
        }
    }

    /**
     * The service no longer reaches this process's callbacks: the service is dropped and the
     * service process is started again even while a start is under way.
     */
    public void handleCallbackDied() {
        TraceLogger.w("[IPC-S] callbacks died, rebind");
        IpcBridge b = bridge;
        if (b != null) {
            b.bindService(null);
        }
        IProcessCallback cb = processCallback;
        if (cb != null) {
            cb.startProcess(true);
        }
    }
}
