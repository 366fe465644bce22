/*
 * What a member change did to a group: the kind of change and the member version it brought
 * the group to.
 */
package com.alibaba.wukong.im;

public class MemberRoles {
    public int changeType;
    public long memberVersion;
}
