/*
 * IWebView over the platform's android.webkit.WebView.
 */
package taurus;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class SystemWebViewAdapter implements IWebView {

    private final WebView webView;

    public SystemWebViewAdapter(WebView webView) {
        this.webView = webView;
    }

    @Override
    public Context getContext() {
        return webView.getContext();
    }

    @Override
    public boolean post(Runnable action) {
        return webView.post(action);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
        webView.evaluateJavascript(script, resultCallback);
    }
}
