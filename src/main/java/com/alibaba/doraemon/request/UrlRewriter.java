/*
 * Rewrites request URLs before they are sent, such as a private protocol into http(s).
 */
package com.alibaba.doraemon.request;

public interface UrlRewriter {
    String rewriteProtocol(String url);
}
