/*
 * Stand-in for the VPN/sandbox SDK's file policy (com.garsadex.sdk, a device-management SDK that no
 * registry serves): the "file_operation" config, which switches file isolation on, and with
 * Garsadex_b() denies the isolated app any use of the personal media. The static Garsadex_a tells
 * whether a file opened from another app is taken as encrypted when the native check runs; the
 * content provider proxy clears it when a file has no crypto info.
 */
package com.garsadex.sdk.sandbox.config;

import com.garsadex.sdk.sandbox.business.ConfigManager;

public class Garsadex_c extends ConfigManager.Config {

    public static volatile boolean Garsadex_a = false;

    private final boolean denyPersonalMedia;

    public Garsadex_c(boolean enabled, boolean denyPersonalMedia) {
        super(enabled);
        this.denyPersonalMedia = denyPersonalMedia;
    }

    public boolean Garsadex_b() {
        return denyPersonalMedia;
    }
}
