/*
 * The kind of meeting: a video conference (many members) or a one-to-one video talk.
 */
package com.alibaba.android.mozisdk.conf;

public enum ConfType {
    VideoConf,
    VideoTalk;

    /**
     * Reads a type from its name (as toString writes it, any case) or from its number (0 video
     * conference, 1 video talk); anything else, null included, is a video conference.
     */
    public static ConfType parse(String value) {
        if (value == null) {
            return VideoConf;
        }
        String trimmed = value.trim();
        for (ConfType type : values()) {
            if (type.name().equalsIgnoreCase(trimmed)) {
                return type;
            }
        }
        try {
            int index = Integer.parseInt(trimmed);
            if (index >= 0 && index < values().length) {
                return values()[index];
            }
        } catch (NumberFormatException ignored) {
            // not a number: falls through to the default
        }
        return VideoConf;
    }

    public static ConfType parse(Integer value) {
        return value == null ? VideoConf : parse(String.valueOf(value));
    }
}
