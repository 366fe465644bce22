/*
 * Stand-in for the maker's F2 chart renderer: native handles for chart animation. There is no
 * native renderer, so a handle is a number made here that names its owner.
 */
package com.antgroup.antv.f2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class F2ChartBridge {

    private static final AtomicLong NEXT = new AtomicLong(1);
    private static final Map<Long, Object> HANDLES = new ConcurrentHashMap<>();

    public static long nCreateNativeRailHandle(Object owner) {
        long handle = NEXT.getAndIncrement();
        HANDLES.put(handle, owner);
        return handle;
    }

    public static void nDestroyNativeRailHandle(long handle) {
        HANDLES.remove(handle);
    }
}
