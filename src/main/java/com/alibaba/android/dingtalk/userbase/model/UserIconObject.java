/*
 * A data object of the app (User Icon Object) that its views and services pass around: it carries
 * mediaId, name, nick.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class UserIconObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String mediaId;
    public String name;
    public String nick;
}
