/*
 * Stand-in for the maker's REST report SDK: sending the reports held back. Reports are recorded
 * to the log as they come, so none are held.
 */
package com.alibaba.motu.tbrest.rest;

import android.util.Log;

public class RestReqSend {

    public static void sendAllCacheData() {
        Log.i("RestReqSend", "sendAllCacheData: reports are logged as they come, none held");
    }
}
