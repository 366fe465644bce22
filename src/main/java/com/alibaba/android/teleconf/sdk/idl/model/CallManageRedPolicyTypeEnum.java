/*
 * Red-dot display policy as an int-valued enum, where 1 is TYPE_SHOW_NONE and 2 is TYPE_SHOW_ALL,
 * matching the note on CallManageModel.reddotPolicy; get returns null for other values.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum CallManageRedPolicyTypeEnum implements IntValued{

    TYPE_SHOW_NONE(1), TYPE_SHOW_ALL(2);

    private int value;

    CallManageRedPolicyTypeEnum(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    public static CallManageRedPolicyTypeEnum get(int value) {
        switch (value) {
            case 1:
                return TYPE_SHOW_NONE;
            case 2:
                return TYPE_SHOW_ALL;
        }
        return null;
    }
}
