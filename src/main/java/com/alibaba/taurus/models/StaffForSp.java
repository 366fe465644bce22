/*
 * The person a search-history entry stands for, as the entry's payload keeps it (JSON, in the
 * stored search history): the account id, the name shown, the avatar and, when the history came
 * from a staff page, the intent that opens that staff again.
 */
package com.alibaba.taurus.models;

import com.alibaba.taurus.user.interfaze.model.User;

import java.io.Serializable;

import taurus.NameFormatter;
import taurus.StaffInfo;

public class StaffForSp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accountId;
    private String name;
    private String avatar;
    private String intent;

    public static StaffForSp getStaffForSp(User user) {
        StaffForSp staff = new StaffForSp();
        staff.accountId = user.accountId;
        staff.name = user.displayName != null ? user.displayName : user.name;
        staff.avatar = user.avatar;
        return staff;
    }

    public static StaffForSp getStaffForSp(StaffInfo staffInfo) {
        StaffForSp staff = new StaffForSp();
        staff.accountId = staffInfo.getAccountId();
        staff.name = NameFormatter.format(staffInfo.staff);
        staff.avatar = staffInfo.getAvatar();
        staff.intent = staffInfo.mStaffIntent;
        return staff;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }
}
