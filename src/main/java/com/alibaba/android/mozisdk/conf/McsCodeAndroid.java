/*
 * Event codes that the Android side of the conference SDK raises itself, alongside the media
 * engine's own codes (McsCode): they sit in their own range, so isAndroidCode tells them apart.
 */
package com.alibaba.android.mozisdk.conf;

public enum McsCodeAndroid {
    kMcsStreamPublishFailed,
    kMcsStreamSubscribeMcuFailed,
    kMcsLostCSRC,
    kMcsReceiveCSRC;

    private static final int FIRST_CODE = 20000;

    public int getCode() {
        return FIRST_CODE + ordinal();
    }

    public String getMsg() {
        return name();
    }

    public static boolean isAndroidCode(int code) {
        return code >= FIRST_CODE && code < FIRST_CODE + values().length;
    }
}
