/*
 * How an AdsView marks its entry: nothing, a red dot, a red dot with a number, or a "NEW" label.
 * The value is the number stored in ProfileTarget.style.
 */
package com.alibaba.android.dingtalkbase.widgets.views.ads;

public enum AdsStyleType {
    STYLE_NONE(0),
    STYLE_REDDOT(1),
    STYLE_NUMBER(2),
    STYLE_NEW(3);

    private final int value;

    AdsStyleType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The style with the given value; STYLE_NONE for an unknown value. */
    public static AdsStyleType fromValue(int value) {
        for (AdsStyleType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STYLE_NONE;
    }
}
