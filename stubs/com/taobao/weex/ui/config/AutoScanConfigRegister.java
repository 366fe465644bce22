/*
 * Stand-in for the maker's Weex runtime: the delay before the runtime scans for component
 * configuration; there is nothing to scan here, the delay is kept.
 */
package com.taobao.weex.ui.config;

public class AutoScanConfigRegister {

    private static volatile long scanDelay;

    public static void setScanDelay(long delay) {
        scanDelay = delay;
    }

    public static long getScanDelay() {
        return scanDelay;
    }
}
