/*
 * Stand-in for the VPN/sandbox SDK's single sign-on playback engine (com.garsadex.sdk, a
 * device-management SDK that no registry serves): Garsadex_a() starts it once the SSO manager is
 * set up. The engine that fills sign-in data into an app's controls is absent, so starting it only
 * records and logs that it is not available.
 */
package com.garsadex.sdk.sso.Garsadex_l;

import com.garsadex.sdk.utils.SFLogN;

public final class Garsadex_f {

    private static volatile boolean started;

    private Garsadex_f() {
    }

    public static void Garsadex_a() {
        if (started) {
            return;
        }
        started = true;
        SFLogN.warn2("SsoPlayback", "start", "sso playback engine not available");
    }
}
