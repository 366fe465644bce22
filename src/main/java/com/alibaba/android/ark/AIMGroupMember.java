/*
 * Part of the stand-in for the IM engine (AIM): a member of a group conversation with the nick
 * used in that group.
 */
package com.alibaba.android.ark;

public class AIMGroupMember {
    public String cid;
    public AIMUserId uid;
    public String groupNick;
}
