/*
 * Stand-in for the maker's REST report SDK (crash and performance reports; served by no registry
 * here): keeps the app identity it is started with; reports are recorded to the log.
 */
package com.alibaba.motu.tbrest;

import android.app.Application;
import android.util.Log;

public class SendService {

    private static final SendService INSTANCE = new SendService();

    public Application application;
    public String appName;
    public String appKey;
    public String appVersion;
    public String channel;
    public String userNick;

    public static SendService getInstance() {
        return INSTANCE;
    }

    public void init(Application application, String appName, String appKey, String appVersion, String channel, String userNick) {
        this.application = application;
        this.appName = appName;
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.channel = channel;
        this.userNick = userNick;
    }

    /** Records one report to the log. */
    public void sendRequest(String host, long timestamp, String eventId, String arg1, Object arg2, Object arg3) {
        Log.i("SendService", "report " + eventId + " " + arg1 + " " + arg2 + " " + arg3 + " (" + appName + " " + appVersion + ")");
    }
}
