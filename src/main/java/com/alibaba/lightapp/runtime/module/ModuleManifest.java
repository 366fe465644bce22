/*
 * Static registry that maps a module class to the builder that creates its implementation;
 * ModuleProxy reads this map on a cache miss.
 */
package com.alibaba.lightapp.runtime.module;

import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ModuleManifest {
    private static final String TAG = "Manifest";



	/**
	 * Concurrent map created in the static block, so registration and lookup can come from
	 * different threads.
	 */
	private static Map<Class, ModuleProxyBuilder> sProxyBuilderMap;

    public static <T> void regProxyBuilder(Class<T> cls, ModuleProxyBuilder builder) {
        if (null == cls || null == builder) return;
        // Registering again for the same class replaces the earlier builder.
        sProxyBuilderMap.put(cls, builder);
        MiniLogger.traceModule(TAG, "regProxyBuilder " + cls.getName() + " " + builder.getClass().getName());
    }

    public static <T> boolean unRegProxyBuilder(Class<T> cls) {
        if (null == cls) return false;
        Object value = sProxyBuilderMap.remove(cls);
        MiniLogger.traceModule(TAG, "unRegProxyBuilder " + cls.getName() + " " + "ret:" + (value != null));
        return value != null;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect every later lookup.
     */
    public static Map<Class, ModuleProxyBuilder> getsProxyBuilderMap() {
        return sProxyBuilderMap;
	}

    static {
        sProxyBuilderMap = new ConcurrentHashMap<Class, ModuleProxyBuilder>();
        // internalInit runs after the map exists and currently registers nothing.
        internalInit();
    }

    private static void internalInit() {
	}
}
