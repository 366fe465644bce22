/*
 * A user's mobile number as the call service knows it: uid, number, its country code and when it
 * was last updated.
 */
package com.alibaba.android.teleconf.sdk.objects;

import java.io.Serializable;

public class UserMobileObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public Long uid;
    public String mobile;
    public String stateCode;
    public Long updateTime;
}
