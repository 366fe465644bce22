/*
 * Who an account request is about: the namespace, account and name that identify it, and the
 * area code and mobile number used when the phone number changes. The account service also
 * answers with it (sensitive account data).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class AccountInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String namespace;
    public String account;
    public String name;
    public String areaCode;
    public String mobile;
}
