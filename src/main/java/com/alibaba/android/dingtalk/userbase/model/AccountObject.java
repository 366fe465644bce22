/*
 * A data object of the app (Account Object) that its views and services pass around: it carries
 * accountType, createFromOrgCorpId.
 */
package com.alibaba.android.dingtalk.userbase.model;

import java.io.Serializable;

public class AccountObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String accountType;
    public String createFromOrgCorpId;
}
