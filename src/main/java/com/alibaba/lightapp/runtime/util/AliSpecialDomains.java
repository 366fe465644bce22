/*
 * The company's own intranet domains (the same set JsapiPermissionManager treats as internal
 * hosts). Pages on them skip the app statement, stability tips and stick-page checks that are
 * meant for third-party apps; callers match a host against these suffixes.
 */
package com.alibaba.lightapp.runtime.util;

public class AliSpecialDomains {

    public static final String[] sAliSpecialDomains = {
        ".alibaba-inc.com",
        ".alibaba.net",
        ".aliway.com",
        ".aliway.net",
        ".taobao.net",
    };
}
