/*
 * A member of a call record who is not a contact of the user's organizations (a phone number
 * or an outside user): the name shown, the device it joined from ("phone"...) and its domain
 * ("pstn"...).
 */
package com.alibaba.android.teleconf.data;

import java.io.Serializable;

public class ExternalUserObject implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nick;
    public String deviceType;
    public String domain;
}
