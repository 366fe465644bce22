/*
 * Stand-in for APJsPromptResult of the Alipay Nebula web container (outside code that no registry serves):
 * the answer handle of a JavaScript prompt dialog, which can confirm with the text entered.
 */
package com.alipay.mobile.nebula.webview;

public interface APJsPromptResult extends APJsResult {
    void confirm(String result);
}
