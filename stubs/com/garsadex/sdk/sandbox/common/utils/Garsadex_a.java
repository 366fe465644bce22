/*
 * Stand-in for the VPN/sandbox SDK's app exemptions (com.garsadex.sdk, a device-management SDK that
 * no registry serves): whether an app, by package name, is exempt from media isolation as one that
 * shares files with the personal side (Garsadex_m), reads the personal gallery (Garsadex_e) or
 * saves to it (Garsadex_g). The exemptions come with the policy from the management server; none
 * is delivered in this host, so the lists are empty and no app is exempt.
 */
package com.garsadex.sdk.sandbox.common.utils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class Garsadex_a {

    private static final Set<String> SHARING_APPS = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> GALLERY_READERS = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> GALLERY_WRITERS = Collections.synchronizedSet(new HashSet<String>());

    private Garsadex_a() {
    }

    public static boolean Garsadex_m(String packageName) {
        return packageName != null && SHARING_APPS.contains(packageName);
    }

    public static boolean Garsadex_e(String packageName) {
        return packageName != null && GALLERY_READERS.contains(packageName);
    }

    public static boolean Garsadex_g(String packageName) {
        return packageName != null && GALLERY_WRITERS.contains(packageName);
    }
}
