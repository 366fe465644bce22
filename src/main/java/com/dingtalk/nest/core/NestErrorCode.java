/*
 * Error codes of the nest engine, as carried in NestError.code.
 */
package com.dingtalk.nest.core;

public enum NestErrorCode {
    NOT_INITIALIZED(1);

    private final int value;

    NestErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
