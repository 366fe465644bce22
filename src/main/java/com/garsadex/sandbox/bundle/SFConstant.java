/*
 * Shared string constants: a server base address, the response keys code, message and data, a
 * portal path, request field names, and an API path and name.
 */
package com.garsadex.sandbox.bundle;

public class SFConstant {
    public static final String SERVER_HOST = "https://vpn.example:6443";

    public static final String KEY_CODE = "code";

    public static final String KEY_MESSAGE = "message";

    public static final String KEY_DATA = "data";


    /**
     * VPN运营地址
     */
    public static final String VPN_H5_RUL = "/portal/connect.html";

    public static final String KEY_SIGN = "sign";
    public static final String KEY_CUSTOMHEADERS = "customHeaders";
    public static final String KEY_REQUESTID = "requestID";
    public static final String KEY_TIMESTAMP = "timeStamp";
    public static final String KEY_ACCOUNT_ID = "_ACCOUNT_ID_";
    public static final String KEY_EMPLOYEE_CODE = "_EMPLOYEE_CODE_";

    /**
     * API_PATH and VPN_H5_RUL both start with a slash and carry no host. SERVER_HOST ends at its
     * port with no trailing slash, so joining the two strings gives exactly one separator.
     */
    public static final String API_PATH = "/external/garsadex/getUserInfo";

    public static final String API_RUL = "dingtalk.exclusive.startRequest";

}
