/*
 * Stand-in for the VPN/sandbox SDK's single sign-on entry (com.garsadex.sdk, a device-management SDK
 * that no registry serves): one entry of an app's SSO list, as the name/value pairs of its JSON
 * object.
 */
package com.garsadex.sdk.sso.Garsadex_m;

import java.util.Collections;
import java.util.Map;

public class Garsadex_c {

    public final Map<String, String> values;

    public Garsadex_c(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(values);
    }
}
