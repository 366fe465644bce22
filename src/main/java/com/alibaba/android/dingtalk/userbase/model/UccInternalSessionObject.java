/*
 * A data object of the app (Ucc Internal Session Object) that its views and services pass around:
 * it carries avatarUrl, nick, sid, topAuthCode, userId.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class UccInternalSessionObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String avatarUrl;
    public String nick;
    public String sid;
    public Integer topAuthCode;
    public String userId;
}
