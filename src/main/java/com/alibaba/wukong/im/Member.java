/*
 * One member of a group conversation: the user, the role and the nick in that group.
 */
package com.alibaba.wukong.im;

public interface Member {

    /** The member's role; its type value is the server's role number (1 member, 2 admin, 3 owner). */
    enum RoleType {
        MASTER(3),
        ADMIN(2),
        ORDINARY(1);

        private final int typeValue;

        RoleType(int typeValue) {
            this.typeValue = typeValue;
        }

        public int typeValue() {
            return typeValue;
        }

        /** The role of a server role number; an unknown number is an ordinary member. */
        public static RoleType fromValue(int value) {
            for (RoleType type : values()) {
                if (type.typeValue == value) {
                    return type;
                }
            }
            return ORDINARY;
        }
    }

    User user();

    RoleType roleType();

    GroupNickObject groupNick();

    boolean isRobot();
}
