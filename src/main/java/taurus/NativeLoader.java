/*
 * Loads the Race media engine's native library once per process for MediaChainEngine; a failure is
 * kept in MediaChainEngine.loadError and reported as false, so the engine refuses to start.
 */
package taurus;

import com.taobao.android.librace.MediaChainEngine;

public class NativeLoader {
    private static final String LIBRARY = "race";

    public static synchronized boolean load() {
        try {
            System.loadLibrary(LIBRARY);
            MediaChainEngine.loadError = null;
            return true;
        } catch (Throwable t) {
            MediaChainEngine.loadError = t;
            return false;
        }
    }
}
