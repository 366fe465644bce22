/*
 * Stand-in for the VPN/sandbox SDK's network isolation switch (com.garsadex.sdk, a device-management
 * SDK that no registry serves): Garsadex_b() tells whether downloads are to go through the secure
 * component, which the "network_isolation" sandbox policy decides; with no policy delivered, it is
 * off.
 */
package com.garsadex.sdk.sandbox.common.network;

import com.garsadex.sdk.sandbox.business.ConfigManager;

public final class Garsadex_a {

    private static final Garsadex_a INSTANCE = new Garsadex_a();

    private Garsadex_a() {
    }

    public static Garsadex_a Garsadex_a() {
        return INSTANCE;
    }

    public boolean Garsadex_b() {
        return ConfigManager.getConfig("network_isolation").isEnabled();
    }
}
