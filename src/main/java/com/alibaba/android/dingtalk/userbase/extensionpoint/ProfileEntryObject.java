/*
 * What the profile page tells the menu entries of its extensions about the person shown: the user
 * id, name and avatar, the organization the page is opened in (0 for none), and whether the person
 * is the current user.
 */
package com.alibaba.android.dingtalk.userbase.extensionpoint;

import java.io.Serializable;

public class ProfileEntryObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public long uid;
    public String nick;
    public String avatarMediaId;
    public long orgId;
    public boolean isSelf;

    public ProfileEntryObject() {
    }

    public ProfileEntryObject(long uid, String nick, long orgId) {
        this.uid = uid;
        this.nick = nick;
        this.orgId = orgId;
    }
}
