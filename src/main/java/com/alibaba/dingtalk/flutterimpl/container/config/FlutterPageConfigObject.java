/*
 * One Flutter page's display config as Flutter sends it in globalConf (AppSettingCallHandler,
 * UpdateConfigCallHandler): for now the status bar style ("dark", "light", or absent to follow
 * the app theme). The page containers apply it on resume.
 */
package com.alibaba.dingtalk.flutterimpl.container.config;

import org.json.JSONObject;

public class FlutterPageConfigObject {

    public String statusBarStyle;

    /**
     * The config used when a page has none: no status bar style, so the container follows the theme.
     */
    public static FlutterPageConfigObject getDefaultConfig() {
        return new FlutterPageConfigObject();
    }

    /**
     * Null for a null object; a missing statusBarStyle stays null.
     */
    public static FlutterPageConfigObject fromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        FlutterPageConfigObject config = new FlutterPageConfigObject();
        config.statusBarStyle = json.optString("statusBarStyle", null);
        return config;
    }
}
