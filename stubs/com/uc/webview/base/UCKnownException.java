/*
 * Stand-in for the UC WebView SDK's UCKnownException (the maker's browser kernel): the error its
 * engine, extractor and updater report.
 */
package com.uc.webview.base;

public class UCKnownException extends RuntimeException {

    private final int errCode;

    public UCKnownException(int errCode, String message) {
        super(message);
        this.errCode = errCode;
    }

    public UCKnownException(int errCode, String message, Throwable cause) {
        super(message, cause);
        this.errCode = errCode;
    }

    public int errCode() {
        return errCode;
    }
}
