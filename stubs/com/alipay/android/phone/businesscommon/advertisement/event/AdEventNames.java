/*
 * Stand-in for AdEventNames of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.phone.businesscommon.advertisement.event;

public class AdEventNames {
    public static final String REFRESH_MSG_TYPE = "REFRESH_MSG_TYPE";
    public static final String REFRESH_MSG_TYPE_ALT = "REFRESH_MSG_TYPE_ALT";
}
