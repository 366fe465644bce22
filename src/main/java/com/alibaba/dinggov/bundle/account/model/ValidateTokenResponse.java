/*
 * The answer when a saved login token is validated: who the token belongs to (account and its
 * id, last name, realm id and name, employee code).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class ValidateTokenResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    public String account;
    public long accountId;
    public String lastName;
    public long realmId;
    public String realmName;
    public String employeeCode;
}
