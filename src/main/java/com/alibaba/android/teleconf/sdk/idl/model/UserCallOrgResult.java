/*
 * The answer of the call service when the user sets the organization calls are made for; any
 * answer other than CALL_ORG_SUCCESS means it failed.
 */
package com.alibaba.android.teleconf.sdk.idl.model;

import taurus.IntValued;

public enum UserCallOrgResult implements IntValued {
    CALL_ORG_SUCCESS(1);

    private final int value;

    UserCallOrgResult(int value) {
        this.value = value;
    }

    @Override
    public int valueOf() {
        return value;
    }

    /** The constant with the given wire number, or null when there is none. */
    public static UserCallOrgResult get(int value) {
        switch (value) {
            case 1:
                return CALL_ORG_SUCCESS;
            default:
                return null;
        }
    }
}
