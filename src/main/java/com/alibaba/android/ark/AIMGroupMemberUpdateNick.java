/*
 * Part of the stand-in for the IM engine (AIM): a request to change a member's nick in a group,
 * with the nick of who changes it.
 */
package com.alibaba.android.ark;

public class AIMGroupMemberUpdateNick {
    public String cid;
    public AIMUserId uid;
    public String nick;
    public String operatorNick;
}
