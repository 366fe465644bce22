/*
 * One tab of the contacts home (own unit, global, strip line, cooperation, my contacts, my groups,
 * special attention), named by its group code; the configured order of these items orders the
 * tabs.
 */
package com.alibaba.taurus.user.kit.model;

import java.io.Serializable;

public class ContactItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public String groupCode;

    public ContactItem() {
    }

    public ContactItem(String groupCode) {
        this.groupCode = groupCode;
    }
}
