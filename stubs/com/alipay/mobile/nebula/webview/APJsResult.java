/*
 * Stand-in for APJsResult of the Alipay Nebula web container (outside code that no registry serves): the
 * answer handle of a JavaScript alert/confirm/beforeunload dialog, as the container hands it to a chrome client.
 */
package com.alipay.mobile.nebula.webview;

public interface APJsResult {
    void confirm();

    void cancel();
}
