/*
 * Rewrites request URLs before they are sent, such as a private protocol into http(s), then the
 * url itself (e.g. appending query parameters); told when a request to a url times out.
 */
package com.alibaba.doraemon.request;

public interface UrlRewriter {
    String rewriteProtocol(String url);

    String rewriteUrl(String url);

    void requestTimeout(String url, String reason);
}
