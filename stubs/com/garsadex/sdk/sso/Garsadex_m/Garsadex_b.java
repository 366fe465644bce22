/*
 * Stand-in for the VPN/sandbox SDK's single sign-on info (com.garsadex.sdk, a device-management SDK
 * that no registry serves): per app id, the SSO string as received and the entries parsed from it.
 */
package com.garsadex.sdk.sso.Garsadex_m;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Garsadex_b {

    public final Map<String, String> rawInfo;
    public final HashMap<String, ArrayList<Garsadex_c>> entries;

    public Garsadex_b(Map<String, String> rawInfo, HashMap<String, ArrayList<Garsadex_c>> entries) {
        this.rawInfo = rawInfo;
        this.entries = entries;
    }
}
