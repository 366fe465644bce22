/*
 * The business scene a video player is created for; the key is the text the player configuration
 * (VideoViewConfig.subBusinessType) and the player statistics carry.
 */
package com.alibaba.android.dingtalk.videokit.base.model;

public enum SubBusinessTypeKey {
    LIGHTAPP_VIDEO("DingTalkLightAppVideo"),
    IM_VIDEO("DingTalkIMVideo"),
    LIVE_VIDEO("DingTalkLiveVideo"),
    SPACE_VIDEO("DingTalkSpaceVideo");

    private final String key;

    SubBusinessTypeKey(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
