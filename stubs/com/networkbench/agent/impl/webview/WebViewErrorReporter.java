/*
 * Stand-in for the APM agent (com.networkbench.agent, an SDK that no registry serves): reports web-view load errors. There is no APM server to send
 * them to, so they go to the Android log.
 */
package com.networkbench.agent.impl.webview;

import android.net.http.SslError;
import android.util.Log;

public final class WebViewErrorReporter {
    private static final String TAG = "WebViewErrorReporter";

    private WebViewErrorReporter() {
    }

    public static void reportError(int errorCode, String description, String failingUrl) {
        Log.w(TAG, "error " + errorCode + " " + description + " " + failingUrl);
    }

    public static void reportSslError(SslError error, String pageUrl) {
        Log.w(TAG, "ssl error " + error + " on " + pageUrl);
    }
}
