/*
 * Stand-in for the maker's APM SDK: its clock.
 */
package com.taobao.monitor.impl.util;

public class TimeUtils {

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
