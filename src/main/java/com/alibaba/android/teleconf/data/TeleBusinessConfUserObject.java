/*
 * One row of a phone-conference member list or contact picker: the member (user identity and
 * profile), how the row is shown (showType), the status and extra text shown beside it, and the
 * member's flags (active, selected, delete mode, low client version, customer, DING card...).
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;

public class TeleBusinessConfUserObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /** How a row is laid out: a member with or without nick/status, or a tail (extra) row. */
    public enum ShowType {
        NormalType,
        NormalNoNickType,
        NormalStatusType,
        TailType,
        ExtraTailType
    }

    /** A status label with its colour. */
    public static class StatusInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public int color;
    }

    /** Extra text shown for the row, with its colour. */
    public static class DisplayInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        public String text;
        public int textColor;
    }

    public ShowType showType;
    public UserIdentityObject user;
    /** The row's member: a UserProfileObject, a UserIdentityObject or a TeleCodeNumberObject. */
    public Object userObject;
    public StatusInfo status;
    public DisplayInfo displayInfo;
    public String note;
    public String netStatus;
    public boolean isActive;
    public boolean selected;
    public boolean isDeleteMode;
    public boolean isDingSimCard;
    public boolean isLowVersion;
    public boolean isSpecialSource;
    public boolean customer;
    public boolean stateHidden;

    public TeleBusinessConfUserObject(ShowType showType) {
        this.showType = showType;
    }
}
