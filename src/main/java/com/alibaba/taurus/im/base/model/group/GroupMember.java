/*
 * A member of a group chat as the group service lists it: the member's account id, name and avatar.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupMember implements Serializable {

    private static final long serialVersionUID = 1L;

    public long accountId;
    public String accountName;
    public String avatar;
}
