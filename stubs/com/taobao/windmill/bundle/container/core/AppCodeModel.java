/*
 * Stand-in for the maker's Windmill mini-app runtime: the app code that launches a mini app, read
 * from its decoded text "appId|version|status|frameType|appName|appLogo|zCacheKey" (fields
 * separated by '|', empty where not given), plus what the launcher sets on it.
 */
package com.taobao.windmill.bundle.container.core;

import android.text.TextUtils;

import com.taobao.windmill.bundle.container.frame.FrameType;

import java.io.Serializable;

public class AppCodeModel implements Serializable {

    /** Release state of the package the code names: "0" online, "1" preview, "2" under review. */
    public enum Status {
        ONLINE, PREVIEW, CHECKING;

        static Status of(String code) {
            switch (code) {
                case "0":
                    return ONLINE;
                case "1":
                    return PREVIEW;
                case "2":
                    return CHECKING;
                default:
                    return null;
            }
        }
    }

    public String appCode;
    public RunMode runMode;
    public String orgUrl;
    public String query;
    public String startPath;

    private final String appId;
    private final String version;
    private final Status status;
    private String frameTempType;
    private final String appName;
    private final String appLogo;
    private final String zCacheKey;

    public AppCodeModel(String decoded) {
        String[] parts = decoded == null ? new String[0] : decoded.split("\\|", -1);
        appId = part(parts, 0);
        version = part(parts, 1);
        status = Status.of(TextUtils.isEmpty(part(parts, 2)) ? "" : part(parts, 2));
        frameTempType = part(parts, 3);
        appName = part(parts, 4);
        appLogo = part(parts, 5);
        zCacheKey = part(parts, 6);
    }

    private static String part(String[] parts, int index) {
        return index < parts.length && !parts[index].isEmpty() ? parts[index] : null;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(appId);
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public Status getStatus() {
        return status;
    }

    public FrameType.Type getFrameTempType() {
        return FrameType.parse(frameTempType);
    }

    public void setFrameTempType(String frameTempType) {
        this.frameTempType = frameTempType;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getZCacheKey() {
        return zCacheKey;
    }
}
