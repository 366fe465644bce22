/*
 * A data object of the app (Person Status Object) that its views and services pass around: it
 * carries ext, icon, status.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class PersonStatusObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String ext;
    public String icon;
    public Integer status;
}
