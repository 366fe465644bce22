/*
 * A data object of the app (Common Contact Object) that its views and services pass around: it
 * carries orgName, orgTitle.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class CommonContactObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String orgName;
    public String orgTitle;
}
