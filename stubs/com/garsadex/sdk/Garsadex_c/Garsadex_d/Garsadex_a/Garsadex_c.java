/*
 * Stand-in for the VPN/sandbox SDK's click action (com.garsadex.sdk, a device-management SDK that
 * no registry serves): what a BaseTouchView runs when it is clicked.
 */
package com.garsadex.sdk.Garsadex_c.Garsadex_d.Garsadex_a;

public interface Garsadex_c {
    void Garsadex_a();
}
