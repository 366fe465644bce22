/*
 * IWebView over the UC kernel's web view (com.uc.webview.export.WebView).
 */
package taurus;

import android.content.Context;
import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;

public class UcWebViewAdapter implements IWebView {

    private final WebView webView;

    public UcWebViewAdapter(WebView webView) {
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
