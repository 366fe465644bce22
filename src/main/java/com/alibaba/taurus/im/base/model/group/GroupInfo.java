/*
 * A group as the server describes it to someone about to join (from a QR code or a link): its id,
 * name, avatar, member count, whether joining needs approval, and whether the user is already a
 * member.
 */
package com.alibaba.taurus.im.base.model.group;

import java.io.Serializable;

public class GroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String groupId;
    public String name;
    public String avatar;
    public int groupMembersCount;
    public boolean needVerify;
    public boolean isMember;
}
