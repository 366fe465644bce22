/*
 * Enum with wire values 1 and 2; valueOf returns the number and get maps it back.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum ShowPageTypeEnum implements IntValued {
    TYPE_NOT_UPDATE(1),
    TYPE_UPDATE(2),;

    private int value;

    private ShowPageTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /**
     * Reverse of valueOf: get(2) returns TYPE_UPDATE, while an unmapped number such as 0 or 3
     * returns null, so callers need a null check.
     */
    public static ShowPageTypeEnum get(int value) {
        switch (value) {
            case 1:
                return ShowPageTypeEnum.TYPE_NOT_UPDATE;
            case 2:
                return ShowPageTypeEnum.TYPE_UPDATE;
            default:
                break;
        }
        return null;
    }
}
