/*
 * Stand-in for APSslErrorHandler of the Alipay Nebula web container (outside code that no registry serves):
 * lets a web view client proceed past or cancel a load that hit an SSL error.
 */
package com.alipay.mobile.nebula.webview;

public interface APSslErrorHandler {
    void proceed();

    void cancel();
}
