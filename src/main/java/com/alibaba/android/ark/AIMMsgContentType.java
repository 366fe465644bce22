/*
 * Part of the stand-in for the IM engine (AIM): the kinds of message content, with their wire
 * values; forValue gives CONTENT_TYPE_UNKNOWN for a value it does not know.
 */
package com.alibaba.android.ark;

public enum AIMMsgContentType {
    CONTENT_TYPE_UNKNOWN(-1),
    CONTENT_TYPE_TEXT(1),
    CONTENT_TYPE_VIDEO(4),
    CONTENT_TYPE_STRUCT(5),
    CONTENT_TYPE_CUSTOM(101);

    public final int value;

    AIMMsgContentType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AIMMsgContentType forValue(int value) {
        for (AIMMsgContentType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return CONTENT_TYPE_UNKNOWN;
    }
}
