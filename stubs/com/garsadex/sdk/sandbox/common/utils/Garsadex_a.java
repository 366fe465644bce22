/*
 * Stand-in for the VPN/sandbox SDK's app exemptions (com.garsadex.sdk, a device-management SDK that
 * no registry serves): whether an app, by package name, is exempt from media isolation as one that
 * shares files with the personal side (Garsadex_m), reads the personal gallery (Garsadex_e) or
 * saves to it (Garsadex_g). The exemptions come with the policy from the management server; none
 * is delivered in this host, so no app is exempt.
 */
package com.garsadex.sdk.sandbox.common.utils;

public final class Garsadex_a {

    private Garsadex_a() {
    }

    public static boolean Garsadex_m(String packageName) {
        return false;
    }

    public static boolean Garsadex_e(String packageName) {
        return false;
    }

    public static boolean Garsadex_g(String packageName) {
        return false;
    }
}
