/*
 * One member of the group whose members the picker lists: the member as a user of the directory
 * (id, name, avatar, memo and domain).
 */
package com.alibaba.taurus.contactselect.components.groupmember;

import com.alibaba.taurus.user.interfaze.model.User;

public class GroupMemberSelectModel {

    private final User user;

    public GroupMemberSelectModel(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }

    public String getUserId() {
        return user.accountId;
    }

    public String getName() {
        return user.name;
    }

    public String getAvatar() {
        return user.avatar;
    }
}
