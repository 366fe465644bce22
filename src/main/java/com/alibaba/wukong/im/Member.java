/*
 * One member of a group conversation: the user, the role and the nick in that group.
 */
package com.alibaba.wukong.im;

public interface Member {

    enum RoleType {
        MASTER,
        ADMIN,
        ORDINARY
    }

    User user();

    RoleType roleType();

    GroupNickObject groupNick();

    boolean isRobot();
}
