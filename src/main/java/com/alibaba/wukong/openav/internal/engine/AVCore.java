/*
 * Core of the VoIP engine's signalling (a stand-in: the outside, native engine is not part of this
 * build). a() is the one instance; a(interceptor) sets the catcher of incoming signals, j() wakes the
 * engine for a call addressed to this user, a(signal, outgoing) hands a signal in. A signal not taken
 * by the interceptor has no engine to go to here and is dropped, with a log line.
 */
package com.alibaba.wukong.openav.internal.engine;

import taurus.SignalInterceptor;
import taurus.VoipLogBridge;

public class AVCore {

    private static final AVCore INSTANCE = new AVCore();

    private SignalInterceptor interceptor;
    private boolean awake;

    public static AVCore a() {
        return INSTANCE;
    }

    public synchronized void a(SignalInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    public synchronized void j() {
        awake = true;
    }

    public void a(String signal, boolean isOutgoing) {
        SignalInterceptor catcher;
        synchronized (this) {
            catcher = interceptor;
        }
        if (catcher != null && catcher.intercept(signal, isOutgoing)) {
            return;
        }
        VoipLogBridge.getInstance().log("Signal dropped, no VoIP engine in this build (awake " + awake + ")");
    }
}
