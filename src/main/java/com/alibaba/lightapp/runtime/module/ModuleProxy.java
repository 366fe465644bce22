/*
 * Resolves a module class to one shared instance, building it on first request through the builder
 * registered in ModuleManifest and caching the outcome.
 */
package com.alibaba.lightapp.runtime.module;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleProxy {
    private static final String TAG = "ModuleProxy";

    /**
     * Sentinel stored instead of null, which ConcurrentHashMap cannot hold, to record that
     * building failed.
     */
    private static final Object NULL_VALUE = new Object();
    private static final Map<Class, Object> sProxyMap = new ConcurrentHashMap<Class, Object>();

    public static synchronized <T> T get(Class<T> cls) {

        if (null == cls) return null;
        // A cached entry wins even if the builder was later unregistered or replaced in
        // ModuleManifest.
        if (sProxyMap.containsKey(cls)) {
            Object object = sProxyMap.get(cls);
            if (object == NULL_VALUE) {
                return null;
            } else {
                return (T)object;
            }
        } else {
            if (ModuleManifest.getsProxyBuilderMap() != null) {
                ModuleProxyBuilder builder = ModuleManifest.getsProxyBuilderMap().get(cls);
                if (builder != null) {
                    T impl = null;
                    try {
                        impl = (T) builder.build();
                    } catch (Exception e) {
                        MiniLogger.traceModule(TAG, "create new instance error," + cls.getName() + ",error:" + e.getMessage());
                    }
                    if (impl != null) {
                        sProxyMap.put(cls, impl);
                        MiniLogger.traceModule(TAG,"create new instance," + cls.getName() + " " + impl.getClass().getName());
                        return impl;
                    } else {
                        // The failure is cached, so the builder is never retried and every later
                        // get returns null.
                        sProxyMap.put(cls, NULL_VALUE);
                        MiniLogger.traceModule(TAG,"create new instance fail, impl is null." + cls.getName());
                        return null;
                    }
                }
            }
        }
        // With no registered builder nothing is cached, so a builder registered later is still
        // picked up.
        return null;
    }
}
