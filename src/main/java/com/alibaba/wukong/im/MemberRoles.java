/*
 * What a member change did to a group: the kind of change, the member version it brought
 * the group to, and the members it touched.
 */
package com.alibaba.wukong.im;

import com.alibaba.wukong.im.conversation.MemberRole;

import java.util.List;

public interface MemberRoles {

    int getChangeType();

    List<MemberRole> getMemberList();

    long getMemberVersion();
}
