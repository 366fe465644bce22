/*
 * One member of a group as a member change reports it: the member's open id and, when the member
 * has one, the group nick object bound to the conversation.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.im.GroupNickObject;

public class MemberRole {
    public long mOpenId;
    public GroupNickObject mGroupNickObject;
}
