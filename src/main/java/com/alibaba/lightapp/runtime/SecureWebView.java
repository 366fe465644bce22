/*
 * What a runtime web view asks before it lets a page use its secure JS interfaces: a Verifier
 * tells whether a page URL (optionally with the headers it is loaded with) is trusted. A web view
 * without a verifier trusts every page.
 */
package com.alibaba.lightapp.runtime;

import java.util.Map;

public final class SecureWebView {

    public interface Verifier {
        boolean isSecure(String url);

        boolean isSecure(String url, Map<String, String> headers);
    }

    private SecureWebView() {
    }
}
