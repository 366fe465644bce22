/*
 * What a call page button does when tapped, by wire number; ACT_JUMP opens the button's URL.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum BtnActType implements IntValued {
    ACT_JUMP(1);

    private final int value;

    BtnActType(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static BtnActType get(int value) {
        switch (value) {
            case 1:
                return ACT_JUMP;
            default:
                return null;
        }
    }
}
