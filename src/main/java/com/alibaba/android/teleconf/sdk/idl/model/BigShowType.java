/*
 * What tapping a call page's big banner does, by wire number: add an external contact, open a
 * business call, or open a URL.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum BigShowType implements IntValued {
    TYPE_ADD_EXTERNAL(1),
    TYPE_OPEN_BIZCALL(2),
    TYPE_GENERAL_URL_JUMP(3);

    private final int value;

    BigShowType(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static BigShowType get(int value) {
        switch (value) {
            case 1:
                return TYPE_ADD_EXTERNAL;
            case 2:
                return TYPE_OPEN_BIZCALL;
            case 3:
                return TYPE_GENERAL_URL_JUMP;
            default:
                return null;
        }
    }
}
