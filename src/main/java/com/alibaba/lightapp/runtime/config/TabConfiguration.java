/*
 * The set-up of one tabbed page group, identified by its group id; passed to the group's fragment
 * as a Serializable argument.
 */
package com.alibaba.lightapp.runtime.config;

import java.io.Serializable;

public class TabConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
