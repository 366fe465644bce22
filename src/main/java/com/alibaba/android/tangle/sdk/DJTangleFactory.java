/*
 * Stand-in for the tangle engine: the native collaborative-data (CRDT) SDK that keeps shared
 * containers in sync between devices (libTangleSDK) is not part of this build. This Java stand-in
 * keeps containers in memory for the process only: nothing is synced, stored or fetched. a() gives
 * the loader; a(provider) and a(listener) take the host's platform and status listener, and
 * start() (TangleInitializer) tells the listener the engine is READY.
 */
package com.alibaba.android.tangle.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import taurus.TanglePlatformProvider;
import taurus.TangleStatusListener;

public class DJTangleFactory {

    /**
     * The native libraries of the engine this stand-in replaces: its code is here in Java, so
     * NativeLibraryLoader2 counts them as loaded when System.loadLibrary finds none.
     */
    public static final Set<String> NATIVE_LIBRARIES =
            Collections.unmodifiableSet(new HashSet<>(Arrays.asList("dmojo_support", "TangleSDK")));

    private static final String VERSION = "0";
    private static final String TAG = "stand-in";
    private static final DJLoader LOADER = new DJLoader();
    private static volatile TanglePlatformProvider sProvider;
    private static volatile TangleStatusListener sListener;

    public static DJLoader a() {
        return LOADER;
    }

    /** The engine's version. */
    public static String b() {
        return VERSION;
    }

    /** The engine's build tag. */
    public static String c() {
        return TAG;
    }

    public static void a(TanglePlatformProvider provider) {
        sProvider = provider;
    }

    public static void a(TangleStatusListener listener) {
        sListener = listener;
    }

    public static TanglePlatformProvider getPlatformProvider() {
        return sProvider;
    }

    /** Starts the engine: its listener hears READY. */
    public static void start() {
        TangleStatusListener listener = sListener;
        if (listener != null) {
            listener.onStatusChanged(DJTangleStatus.READY);
        }
    }
}
