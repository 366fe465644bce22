/*
 * Stand-in for the VPN/sandbox SDK's report tags (com.garsadex.sdk, a device-management SDK that no
 * registry serves): Garsadex_c holds the tags under which the sandbox reports that a provider call
 * got a made-up answer: B1 for any provider, C1 for media and D1 for downloads.
 */
package com.garsadex.sdk.sandbox.common;

public final class Garsadex_g {

    private Garsadex_g() {
    }

    public static final class Garsadex_c {
        public static final String B1 = "B1";
        public static final String C1 = "C1";
        public static final String D1 = "D1";

        private Garsadex_c() {
        }
    }
}
