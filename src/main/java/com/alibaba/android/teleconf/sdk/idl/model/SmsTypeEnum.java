/*
 * Maps the two SMS kinds to wire numbers 1 and 2, which valueOf exposes.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum SmsTypeEnum implements IntValued {
    USER_ACTIVE(1),
    APP_UPGRADE(2),;


    private int value;

    private SmsTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /**
     * get(1) yields USER_ACTIVE; a number without a constant returns null instead of throwing.
     */
    public static SmsTypeEnum get(int value) {
        switch (value) {
            case 1:
                return SmsTypeEnum.USER_ACTIVE;
            case 2:
                return SmsTypeEnum.APP_UPGRADE;
            default:
                break;
        }
        return null;
    }
}
