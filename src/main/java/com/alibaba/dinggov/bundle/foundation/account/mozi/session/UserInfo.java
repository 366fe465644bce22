/*
 * The signed-in user as the app keeps it: account and its id, user id, the user's name, realm
 * (tenant) id and name, employee code, namespace and avatar.
 */
package com.alibaba.dinggov.bundle.foundation.account.mozi.session;

import java.io.Serializable;

public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String account;
    public String accountId;
    public String userId;
    public String name;
    public String realmId;
    public String realmName;
    public String employeeCode;
    public String namespace;
    public String avatar;
}
