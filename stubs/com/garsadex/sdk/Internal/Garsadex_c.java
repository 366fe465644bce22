/*
 * Stand-in for the VPN/sandbox SDK's last start step (com.garsadex.sdk, a device-management SDK
 * that no registry serves): the SDK core hands it the app context once init is done. No further SDK
 * module runs here, so it only keeps that context.
 */
package com.garsadex.sdk.Internal;

import android.content.Context;

final class Garsadex_c {
    private static final Garsadex_c INSTANCE = new Garsadex_c();
    private volatile Context context;

    private Garsadex_c() {
    }

    static Garsadex_c Garsadex_a() {
        return INSTANCE;
    }

    void Garsadex_a(Context context) {
        this.context = context;
    }
}
