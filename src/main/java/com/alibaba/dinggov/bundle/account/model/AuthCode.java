/*
 * A short-lived authorisation code for the partner app (/rpc/oauth2/dingtalk_auth_code.json):
 * the code and how long it stays valid.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class AuthCode implements Serializable {

    private static final long serialVersionUID = 1L;

    public String code;
    public long expiresIn;
}
