/*
 * Lists user sub-status codes as enum constants, each tied to an int through the IntValued
 * interface. The constructor stores the code, valueOf() returns it, and the static get turns an
 * int back into a constant. The two directions agree only because get repeats every constant's
 * code by hand.
 */
package com.alibaba.android.mozisdk.mozi.idl.models;

import taurus.IntValued;

/**
 * 用户流程：0：未定义，1：拒绝，2：操作超时，3：正忙，4：无权限，5：邀请超时，6: 挂断离开, 7:心跳超时离开, 8:未激活，9:版本不支持，10:非灰度用户, 11:MCS正忙, 12:RTC正忙, 13:VOIP正忙, 14:PSTN正忙, 15:直播正忙, 16:被拉黑,17:超级用户
 */
public enum UserSubStatusEnum implements IntValued {

    UNDEFINED(0),
    REJECT(1),
    USER_OPERATION_TIMEOUT(2),
    BUSY(3),
    NO_PERMISSION(4),
    INVITE_USER_TIMEOUT(5),
    LEAVE_HANGUP(6),
    LEAVE_HEARTBEAT(7),
    NOT_ACTIVED(8),
    VERSION_NOT_SUPPORTED(9),
    NOT_GREY_USERS(10),
    BUSY_MCS(11),
    BUSY_RTC(12),
    BUSY_VOIP(13),
    BUSY_PSTN(14),
    BUSY_LIVE(15),
    BLACK_LIST(16),
    SUPER_USER(17),
    OUTER_USER(18),
    NO_RELATION(19),
    NO_RESPONSE(20),
    RINGING(21),
    PSTN_RINGING(22),
    PSTN_CALLING(23),
    OS_NOT_SUPPORT(24),
    /**
     * The numbering jumps from 24 to 27, so no constant has the value 25 or 26, and get returns
     * null for both.
     */
    LEAVE_ROOM_BY_COMMAND(27),
    MAX_USER_SUB_STATUS(1024);
    /**
     * Set only by the constructor and read back through valueOf.
     */
    private int value;

    UserSubStatusEnum(int value){
        this.value = value;
    }

    /**
     * This valueOf takes no argument and returns the int code, unlike the static valueOf(String)
     * that every enum has, which looks a constant up by its name.
     */
    @Override
    public int valueOf() {
        return this.value;
    }

    /**
     * Maps an int code back to its constant through an explicit switch rather than a scan of
     * values(), so every new constant needs its own case here. Codes with no case, such as 25, -1
     * or 1000, leave the local null, and null is returned. Example: get(27) returns
     * LEAVE_ROOM_BY_COMMAND, and get(LEAVE_ROOM_BY_COMMAND.valueOf()) comes back to that same
     * constant.
     */
    public static UserSubStatusEnum get(int value) {
        UserSubStatusEnum userSubStatusEnum = null;
        switch (value) {
            case 0:
                userSubStatusEnum = UNDEFINED;
                break;
            case 1:
                userSubStatusEnum = REJECT;
                break;
            case 2:
                userSubStatusEnum = USER_OPERATION_TIMEOUT;
                break;
            case 3:
                userSubStatusEnum = BUSY;
                break;
            case 4:
                userSubStatusEnum = NO_PERMISSION;
                break;
            case 5:
                userSubStatusEnum = INVITE_USER_TIMEOUT;
                break;
            case 6:
                userSubStatusEnum = LEAVE_HANGUP;
                break;
            case 7:
                userSubStatusEnum = LEAVE_HEARTBEAT;
                break;
            case 8:
                userSubStatusEnum = NOT_ACTIVED;
                break;
            case 9:
                userSubStatusEnum = VERSION_NOT_SUPPORTED;
                break;
            case 10:
                userSubStatusEnum = NOT_GREY_USERS;
                break;
            case 11:
                userSubStatusEnum = BUSY_MCS;
                break;
            case 12:
                userSubStatusEnum = BUSY_RTC;
                break;
            case 13:
                userSubStatusEnum = BUSY_VOIP;
                break;
            case 14:
                userSubStatusEnum = BUSY_PSTN;
                break;
            case 15:
                userSubStatusEnum = BUSY_LIVE;
                break;
            case 16:
                userSubStatusEnum = BLACK_LIST;
                break;
            case 17:
                userSubStatusEnum = SUPER_USER;
                break;
            case 18:
                userSubStatusEnum = OUTER_USER;
                break;
            case 19:
                userSubStatusEnum = NO_RELATION;
                break;
            case 20:
                userSubStatusEnum = NO_RESPONSE;
                break;
            case 21:
                userSubStatusEnum = RINGING;
                break;
            case 22:
                userSubStatusEnum = PSTN_RINGING;
                break;
            case 23:
                userSubStatusEnum = PSTN_CALLING;
                break;
            case 24:
                userSubStatusEnum = OS_NOT_SUPPORT;
                break;
            case 27:
                userSubStatusEnum = LEAVE_ROOM_BY_COMMAND;
                break;
            case 1024:
                userSubStatusEnum = MAX_USER_SUB_STATUS;
                break;
        }
        // Callers must handle null, because null is returned for any code that has no case.
        return userSubStatusEnum;
    }
}
