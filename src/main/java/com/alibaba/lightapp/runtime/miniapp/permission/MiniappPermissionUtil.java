/*
 * Helpers of the mini-app permission configuration: the MD5 digest (lower-case hex of the UTF-8
 * bytes) with which a downloaded or bundled configuration is checked.
 */
package com.alibaba.lightapp.runtime.miniapp.permission;

import taurus.MD5Util;

public class MiniappPermissionUtil {

    /** "" for null text. */
    public static String md5(String text) {
        return text == null ? "" : MD5Util.md5(text);
    }
}
