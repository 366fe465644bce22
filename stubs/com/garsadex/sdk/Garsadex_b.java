/*
 * Stand-in for the VPN/sandbox SDK's internal SDK object (com.garsadex.sdk, a device-management SDK
 * that no registry serves): one per process (Garsadex_e()), keeping the SDK options that its
 * components switch on by key, and telling whether the connected server is an SDP server by asking
 * the SDK front, which answers for the security SDK it fronts.
 */
package com.garsadex.sdk;

import java.util.concurrent.ConcurrentHashMap;

public final class Garsadex_b {

    private static final Garsadex_b INSTANCE = new Garsadex_b();

    private final ConcurrentHashMap<String, String> options = new ConcurrentHashMap<>();

    private Garsadex_b() {
    }

    public static Garsadex_b Garsadex_e() {
        return INSTANCE;
    }

    /** A null value removes the option. */
    public void setSDKOptions(String key, String value) {
        if (value == null) {
            options.remove(key);
        } else {
            options.put(key, value);
        }
    }

    /** The value set for key, or null when it was never set. */
    public String getSDKOptions(String key) {
        return options.get(key);
    }

    public boolean isSDPServer() {
        return SFUemSDK.getInstance().isSDPServce();
    }
}
