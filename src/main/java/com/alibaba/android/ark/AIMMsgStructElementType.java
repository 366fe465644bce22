/*
 * Part of the stand-in for the IM engine (AIM): the kinds of structured content elements, with
 * their wire values.
 */
package com.alibaba.android.ark;

public enum AIMMsgStructElementType {
    ELEMENT_TYPE_TEXT(1),
    ELEMENT_TYPE_UID(2);

    public final int value;

    AIMMsgStructElementType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
