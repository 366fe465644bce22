/*
 * The sections (panels) of the contact picker's home page, each known by the code a caller names
 * it with in the picker's panel list (the JS API's panelTypes): the whole organization tree and the
 * user's own organization.
 */
package com.alibaba.taurus.contactselect.components.home.panel;

public enum Panels {
    GLOBAL_ORG("globalOrg"),
    MINE_ORG("mineOrg");

    public final String code;

    Panels(String code) {
        this.code = code;
    }
}
