/*
 * The call problems a user can report after a call, by wire number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum FeedbackTypeEnum implements IntValued {
    CONNECT_SLOW(1),
    SHOW_NUM_ERROR(2),
    QUALITY_POOR(3),
    CROSSTALK(4),
    INTERRUPT(5),
    MUTED(6);

    private final int value;

    FeedbackTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static FeedbackTypeEnum get(int value) {
        switch (value) {
            case 1:
                return CONNECT_SLOW;
            case 2:
                return SHOW_NUM_ERROR;
            case 3:
                return QUALITY_POOR;
            case 4:
                return CROSSTALK;
            case 5:
                return INTERRUPT;
            case 6:
                return MUTED;
            default:
                return null;
        }
    }
}
