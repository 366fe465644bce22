/*
 * Maps the two card kinds to the ints 1 and 2 used by decode and by CallManageCardModel's JSON;
 * get returns null for any other int.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum CallManageCardType implements IntValued{

    TYPE_BIZCALL(1), TYPE_CONF(2);

    private int value;

    CallManageCardType(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    public static CallManageCardType get(int value) {
        switch (value) {
            case 1:
                return TYPE_BIZCALL;
            case 2:
                return TYPE_CONF;
        }
        return null;
    }
}
