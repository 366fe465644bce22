/*
 * The IM SDK adapter's Member: the user, the role in the group, whether the member is a robot and
 * the member's group nick, filled in by whoever converts a member record into it.
 */
package com.alibaba.wukong.im.adapter.member;

import com.alibaba.wukong.im.GroupNickObject;
import com.alibaba.wukong.im.Member;
import com.alibaba.wukong.im.User;

public class MemberImpl implements Member {
    public User mUser;
    public RoleType mRoleType;
    public boolean mIsRobot;
    public GroupNickObject mGroupNickObject;

    @Override
    public User user() {
        return mUser;
    }

    @Override
    public RoleType roleType() {
        return mRoleType;
    }

    @Override
    public GroupNickObject groupNick() {
        return mGroupNickObject;
    }

    @Override
    public boolean isRobot() {
        return mIsRobot;
    }
}
