/*
 * A data object of the app (Recommend Response Object) that its views and services pass around: it
 * carries avatar, nick.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class RecommendResponseObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String avatar;
    public String nick;
}
