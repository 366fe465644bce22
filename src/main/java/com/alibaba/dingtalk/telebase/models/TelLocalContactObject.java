/*
 * A contact to add to the system address book: name, phone number, company and e-mail.
 */
package com.alibaba.dingtalk.telebase.models;

import java.io.Serializable;

public class TelLocalContactObject implements Serializable {

    private static final long serialVersionUID = 1L;

    public String mUserName;
    public String mPhoneNumber;
    public String mCompany;
    public String mEmail;
}
