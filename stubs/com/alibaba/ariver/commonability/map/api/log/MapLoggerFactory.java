/*
 * Stand-in for the map component's MapLoggerFactory (outside SDK): the business logger of map JS API calls and
 * events, written to android.util.Log (there is no log server here).
 */
package com.alibaba.ariver.commonability.map.api.log;

import android.content.Context;
import android.util.Log;

public class MapLoggerFactory {
    private static final BusinessLogger BUSINESS_LOGGER = new BusinessLogger();

    public static BusinessLogger getBusinessLogger() {
        return BUSINESS_LOGGER;
    }

    public static class BusinessLogger {
        private static final String TAG = "MapBusiness";

        public void logJsApiCall(Context context, String appId, String action) {
            Log.i(TAG, "jsapi " + action + " app=" + appId);
        }

        public void logEvent(Context context, String action, String appId, int code) {
            Log.i(TAG, "event " + action + " app=" + appId + " code=" + code);
        }
    }
}
