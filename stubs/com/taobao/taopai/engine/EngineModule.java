/*
 * Stand-in for the maker's video engine loader (native libraries, not rebuilt here; served by no
 * registry): there is no native video engine in this build, so initialize() fails with an
 * UnsatisfiedLinkError and initializeNoThrow() records the failure to the log.
 */
package com.taobao.taopai.engine;

import android.util.Log;

public class EngineModule {

    private static final String MESSAGE = "no native video engine in this build";

    public static void initialize() {
        throw new UnsatisfiedLinkError(MESSAGE);
    }

    public static boolean initializeNoThrow() {
        Log.w("EngineModule", MESSAGE);
        return false;
    }
}
