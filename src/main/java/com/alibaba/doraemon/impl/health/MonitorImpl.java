/*
 * Doraemon's "MONITOR" artifact (com.alibaba.doraemon.health.monitor.Monitor): keeps the listeners
 * added per system resource type and hands each reported call of that type to them
 * (onSystemResCalled). The system-API hook that reports such calls is not installed in this host,
 * so nothing is reported unless a caller does it through onSystemResCalled.
 */
package com.alibaba.doraemon.impl.health;

import com.alibaba.doraemon.health.monitor.Monitor;
import com.alibaba.doraemon.health.monitor.SystemResListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorImpl implements Monitor {

    public static final String ARTIFACT = "MONITOR";

    private final Map<Integer, List<SystemResListener>> listeners = new HashMap<>();

    @Override
    public synchronized void addSystemResListener(int type, SystemResListener listener) {
        List<SystemResListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Reports one call of a system resource API of the type to its listeners. */
    public void onSystemResCalled(int type, String callMethod, StackTraceElement stacktrace, Object... args) {
        List<SystemResListener> list;
        synchronized (this) {
            List<SystemResListener> registered = listeners.get(type);
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (SystemResListener listener : list) {
            listener.onSystemResCalled(type, callMethod, stacktrace, args);
        }
    }
}
