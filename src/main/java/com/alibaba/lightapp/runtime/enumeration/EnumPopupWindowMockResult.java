/*
 * Results of the mocked Bluetooth check-in popup, as numbers sent to the page; UNKNOWN (-1) is
 * reported when the popup's answer carries no result.
 */
package com.alibaba.lightapp.runtime.enumeration;

public enum EnumPopupWindowMockResult {
    UNKNOWN(-1);

    private final int mValue;

    EnumPopupWindowMockResult(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
