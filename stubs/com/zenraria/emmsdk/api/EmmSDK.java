/*
 * Stand-in for the EMM sandbox SDK, a device-management engine that no registry serves: the EMM module's entry; no EMM engine runs in this host.
 */
package com.zenraria.emmsdk.api;

import android.content.Context;

public final class EmmSDK {
    private EmmSDK() {
    }

    public static void init(Context context) {
    }
}
