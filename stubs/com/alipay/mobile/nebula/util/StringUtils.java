/*
 * Stand-in for the mPaaS Nebula StringUtils (outside web container SDK).
 */
package com.alipay.mobile.nebula.util;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
