/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): reads the WebChromeClient a WebView has.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public final class NBSWebChromeClient {
    private NBSWebChromeClient() {
    }

    public static WebChromeClient getDefaultWebChromeClient(WebView webView) {
        return webView.getWebChromeClient();
    }
}
