/*
 * Who a password-retrieval request is about: namespace and account, and one identifying field
 * (its name and value).
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class AccountInfoV2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public String namespace;
    public String account;
    public String fieldName;
    public String fieldValue;
}
