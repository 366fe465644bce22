/*
 * Stand-in for the VPN/sandbox SDK's master/slave mode (com.garsadex.sdk, a device-management SDK
 * that no registry serves): in that mode one app holds the tunnel for others. No other app takes
 * part here, so init only keeps the context; this app stays on its own.
 */
package com.garsadex.sdk.sandbox.masterslave;

import android.content.Context;

public final class MasterSlaveModeManager {
    private static final MasterSlaveModeManager INSTANCE = new MasterSlaveModeManager();
    private volatile Context context;

    private MasterSlaveModeManager() {
    }

    public static MasterSlaveModeManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }
}
