/*
 * String helpers: joining parts into one string and testing for blank text.
 */
package com.alibaba.doraemon.utils;

public final class StringUtils {

    private StringUtils() {
    }

    public static String getAppendString(Object... parts) {
        return CommonUtils.getAppendString(parts);
    }

    public static boolean isBlank(CharSequence text) {
        if (text == null) {
            return true;
        }
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
}
