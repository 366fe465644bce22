/*
 * Reads the values that the sign-in broadcasts sent within the app carry as intent extras: the
 * text as sent, without surrounding white space; null for a missing or blank value.
 */
package com.alibaba.wukong.auth;

import android.text.TextUtils;

public final class ExtraValues {

    private ExtraValues() {
    }

    public static String read(String extra) {
        if (TextUtils.isEmpty(extra)) {
            return null;
        }
        String value = extra.trim();
        return value.isEmpty() ? null : value;
    }
}
