/*
 * A contact domain the user can pick contacts from (the own government domain, "dingding" for
 * DingTalk users...): its code and the text shown for it.
 */
package com.alibaba.dinggov.bundle.contact.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ContactDomain implements Serializable {

    private static final long serialVersionUID = 1L;

    public String domainCode;
    public String showDesc;

    /** The text shown for the domain; its code when the server gave none. */
    public String getShowDesc() {
        return TextUtils.isEmpty(showDesc) ? domainCode : showDesc;
    }
}
