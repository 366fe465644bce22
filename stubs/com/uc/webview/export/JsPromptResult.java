/*
 * Stand-in for the UC WebView SDK's JsPromptResult (the maker's browser kernel): answers a
 * JavaScript prompt through Android's JsPromptResult.
 */
package com.uc.webview.export;

public class JsPromptResult extends JsResult {

    private final android.webkit.JsPromptResult result;

    public JsPromptResult(android.webkit.JsPromptResult result) {
        super(result);
        this.result = result;
    }

    public void confirm(String value) {
        result.confirm(value);
    }
}
