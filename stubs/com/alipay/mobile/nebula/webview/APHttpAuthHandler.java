/*
 * Stand-in for APHttpAuthHandler of the Alipay Nebula web container (outside code that no registry serves):
 * answers an HTTP authentication request with credentials, or cancels it.
 */
package com.alipay.mobile.nebula.webview;

public interface APHttpAuthHandler {
    void proceed(String username, String password);

    void cancel();

    boolean useHttpAuthUsernamePassword();
}
