/*
 * Stand-in for APWebSettings of the Alipay Nebula web container (outside code that no registry serves):
 * the settings of a container web view (user agent, JavaScript switch).
 */
package com.alipay.mobile.nebula.webview;

public interface APWebSettings {
    String getUserAgentString();

    void setUserAgentString(String userAgent);

    boolean getJavaScriptEnabled();

    void setJavaScriptEnabled(boolean enabled);
}
