/*
 * Stand-in for the maker's Race media engine (native code, served by no registry here): the error
 * when the engine cannot start.
 */
package com.taobao.android.librace.exception;

public class InitializationException extends Exception {

    public InitializationException(String message) {
        super(message);
    }

    public InitializationException(Throwable cause) {
        super(cause);
    }
}
