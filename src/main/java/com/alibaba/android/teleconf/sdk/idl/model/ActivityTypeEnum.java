/*
 * The activities whose on/off state the client pulls from the call service, by wire number.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum ActivityTypeEnum implements IntValued {
    TYPE_CONF_2_8_0(1);

    private final int value;

    ActivityTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static ActivityTypeEnum get(int value) {
        switch (value) {
            case 1:
                return TYPE_CONF_2_8_0;
            default:
                return null;
        }
    }
}
