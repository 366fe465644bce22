/*
 * A password check before a sensitive action: the password, the hash type it is sent with and
 * the scene (kind of action) it guards.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class CheckPassword implements Serializable {

    private static final long serialVersionUID = 1L;

    private String password;
    private String encryptType;
    private int sence;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(String encryptType) {
        this.encryptType = encryptType;
    }

    public int getSence() {
        return sence;
    }

    public void setSence(int sence) {
        this.sence = sence;
    }
}
