/*
 * A password change: whose (namespace, account), how (type: CHANGE_BY_OLD_PASSWORD,
 * RESET_BY_SMS or FIRST_LOGIN_CHANGE), the old password or the SMS code that proves it, and the
 * new password.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class ChangePassword implements Serializable {

    private static final long serialVersionUID = 1L;

    private String namespace;
    private String account;
    private String type;
    private String oldPwd;
    private String newPwd;
    private String code;

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOldPwd() {
        return oldPwd;
    }

    public void setOldPwd(String oldPwd) {
        this.oldPwd = oldPwd;
    }

    public String getNewPwd() {
        return newPwd;
    }

    public void setNewPwd(String newPwd) {
        this.newPwd = newPwd;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
