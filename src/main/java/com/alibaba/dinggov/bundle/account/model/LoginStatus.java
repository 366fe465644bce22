/*
 * Whether the account is signed in on another device class (PC or tablet), as the login-status
 * requests report it.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class LoginStatus implements Serializable {

    private static final long serialVersionUID = 1L;
}
