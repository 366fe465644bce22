/*
 * Why a step of a chain failed, with a code the chain's caller can report.
 */
package com.alibaba.lightapp.runtime.chain;

public class ChainException extends Exception {

    private final String mCode;

    public ChainException(String code, String message) {
        super(message);
        mCode = code;
    }

    public String getCode() {
        return mCode;
    }
}
