/*
 * Stand-in for AppUtils of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alibaba.ariver.app;

import com.alibaba.ariver.app.api.App;
import com.alibaba.fastjson.JSONObject;

public class AppUtils {
    public static void sendToApp(App app, String text, JSONObject json, Object value) {
    }
}
