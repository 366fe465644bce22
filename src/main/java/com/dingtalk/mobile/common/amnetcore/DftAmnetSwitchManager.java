/*
 * The network core's default switches: each switch answers its built-in default (off). An app
 * subclasses it to let its own feature flags decide, as BifrostSwitchManager does for the wake lock.
 */
package com.dingtalk.mobile.common.amnetcore;

public class DftAmnetSwitchManager {

    /** Whether Bifrost holds a wake lock while it keeps the long connection; off by default. */
    public boolean enableBifrostUseWakeLock() {
        return false;
    }
}
