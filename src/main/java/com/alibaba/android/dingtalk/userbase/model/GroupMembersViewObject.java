/*
 * A data object of the app (Group Members View Object) that its views and services pass around: it
 * carries uid.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class GroupMembersViewObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long uid;
}
