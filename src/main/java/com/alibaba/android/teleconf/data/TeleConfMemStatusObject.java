/*
 * A conference member with its state in the conference: the profile, the member's status and
 * extended status codes, and whether the member was muted.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;

import java.io.Serializable;

public class TeleConfMemStatusObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public UserProfileObject mUser;
    public int mUserStatus;
    public int mUserExpStatus;
    public boolean mBeMuted;
}
