/*
 * Part of the stand-in for the IM engine (AIM): how an update applies to a stored message:
 * replace its value or clear it; forValue gives UPDATE_SET for a value it does not know.
 */
package com.alibaba.android.ark;

public enum AIMMsgUpdateMode {
    UPDATE_SET(0),
    UPDATE_CLEAR(1);

    public final int value;

    AIMMsgUpdateMode(int value) {
        this.value = value;
    }

    public static AIMMsgUpdateMode forValue(int value) {
        for (AIMMsgUpdateMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return UPDATE_SET;
    }
}
