/*
 * Stand-in for the wealth card container's business report (com.belrovia): no report server
 * stands behind it, so a report goes to the Android log only.
 */
package com.belrovia.wealth.home.cardcontainer.core;

import android.util.Log;

import java.util.Map;

public class ReportUtil {
    public static void bizReport(String event, String bizId, Map<String, String> extras) {
        Log.i("ReportUtil", event + " " + bizId + (extras == null ? "" : " " + extras));
    }
}
