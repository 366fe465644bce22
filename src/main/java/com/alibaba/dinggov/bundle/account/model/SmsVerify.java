/*
 * An SMS-code request: for a phone change (phoneCodeType CHANGE_MOBILE) the area code, phone and
 * the flow ticket of the change; otherwise the namespace, account and name of the account whose
 * phone gets the code. The account service reads it through the one-letter accessors.
 */
package com.alibaba.dinggov.bundle.account.model;

import java.io.Serializable;

public class SmsVerify implements Serializable {

    private static final long serialVersionUID = 1L;

    public String account;
    public String name;
    public String phone;
    public String flowTicket;
    public String phoneCodeType;
    public String areaCode;
    public String namespace;

    /** The account. */
    public String a() {
        return account;
    }

    /** The name of the account. */
    public String b() {
        return name;
    }

    /** The phone number (phone change). */
    public String c() {
        return phone;
    }

    /** The flow ticket of the phone change. */
    public String d() {
        return flowTicket;
    }

    /** The kind of code, CHANGE_MOBILE for a phone change. */
    public String e() {
        return phoneCodeType;
    }

    /** The area code (phone change). */
    public String g() {
        return areaCode;
    }

    /** The namespace of the account. */
    public String h() {
        return namespace;
    }
}
