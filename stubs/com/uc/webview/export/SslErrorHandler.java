/*
 * Stand-in for the UC WebView SDK's SslErrorHandler (the maker's browser kernel): answers an SSL
 * error through Android's handler.
 */
package com.uc.webview.export;

public class SslErrorHandler {

    private final android.webkit.SslErrorHandler handler;

    public SslErrorHandler(android.webkit.SslErrorHandler handler) {
        this.handler = handler;
    }

    public void proceed() {
        handler.proceed();
    }

    public void cancel() {
        handler.cancel();
    }
}
