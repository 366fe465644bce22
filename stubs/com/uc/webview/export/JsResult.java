/*
 * Stand-in for the UC WebView SDK's JsResult (the maker's browser kernel): answers a JavaScript
 * dialog through Android's JsResult.
 */
package com.uc.webview.export;

public class JsResult {

    private final android.webkit.JsResult result;

    public JsResult(android.webkit.JsResult result) {
        this.result = result;
    }

    public void confirm() {
        result.confirm();
    }

    public void cancel() {
        result.cancel();
    }
}
