/*
 * One member of a group as a member change reports it: the member's open id and, when the member
 * has one, the group nick object bound to the conversation, with the open id's tag, the role number
 * and the member's extension values.
 */
package com.alibaba.wukong.im.conversation;

import com.alibaba.wukong.im.GroupNickObject;

import java.util.Map;

public class MemberRole {
    public long mOpenId;
    public GroupNickObject mGroupNickObject;
    public long mTag;
    public int mRole;
    public Map<String, String> extension;
}
