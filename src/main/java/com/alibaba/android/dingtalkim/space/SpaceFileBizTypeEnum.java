/*
 * Where a file stored in DingTalk space is opened from; the value goes with the preview request to
 * the space module and its statistics.
 */
package com.alibaba.android.dingtalkim.space;

public enum SpaceFileBizTypeEnum {
    CHAT_FILE("chat_file"),
    CHAT_VIDEO_PREVIEW("chat_video_preview"),
    FORWARD_FILE_PREVIEW("forward_file_preview"),
    FORWARD_VIDEO_PREVIEW("forward_video_preview");

    private final String value;

    SpaceFileBizTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
