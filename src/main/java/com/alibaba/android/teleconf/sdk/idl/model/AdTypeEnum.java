/*
 * What an ad answer of the call service tells the client to do with its ad slot, by wire
 * number; TYPE_NOT_UPDATE keeps the slot as it is.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum AdTypeEnum implements IntValued {
    TYPE_NOT_UPDATE(0);

    private final int value;

    AdTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static AdTypeEnum get(int value) {
        switch (value) {
            case 0:
                return TYPE_NOT_UPDATE;
            default:
                return null;
        }
    }
}
