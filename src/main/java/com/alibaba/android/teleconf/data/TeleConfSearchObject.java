/*
 * One row of the call search results: a found user (as identity) or the row offering to add the
 * typed number as a contact, with the keyword and number searched for.
 */
package com.alibaba.android.teleconf.data;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;

import java.io.Serializable;

public class TeleConfSearchObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum ShowType {
        NormalItem,
        AddContactItem
    }

    public ShowType showType;
    public UserIdentityObject user;
    public UserIdentityObject userIdentity;
    public String keyword;
    public String number;

    public TeleConfSearchObject(ShowType showType) {
        this.showType = showType;
    }
}
