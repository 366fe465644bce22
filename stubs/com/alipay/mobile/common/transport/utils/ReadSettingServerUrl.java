/*
 * Stand-in for ReadSettingServerUrl of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.common.transport.utils;

import android.app.Application;
import android.content.Context;

public class ReadSettingServerUrl {
    public String getGWFURL(Application application) {
        return null;
    }

    public String getGWFURL(Context context) {
        return null;
    }

    private static ReadSettingServerUrl sInstance;

    public static synchronized ReadSettingServerUrl getInstance() {
        if (sInstance == null) {
            sInstance = new ReadSettingServerUrl();
        }
        return sInstance;
    }
}
