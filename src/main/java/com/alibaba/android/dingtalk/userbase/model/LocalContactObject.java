/*
 * A data object of the app (Local Contact Object) that its views and services pass around: it
 * carries name, phoneNumber.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class LocalContactObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String phoneNumber;
}
