/*
 * Where a chat video is played from; the value goes with the play request to the video page and
 * its statistics.
 */
package com.alibaba.android.dingtalkim.video;

public enum VideoPlayerBizTypeEnum {
    CHAT("chat"),
    FORWARD_PREVIEW("forward_preview"),
    FAVORITE("favorite"),
    SEARCH("search");

    private final String value;

    VideoPlayerBizTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
