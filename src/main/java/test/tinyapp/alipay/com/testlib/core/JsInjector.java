/*
 * Runs JavaScript in an H5 page's web view by loading it as a javascript: URL, taken either from a
 * string or read from a stream.
 */
package test.tinyapp.alipay.com.testlib.core;

import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

import java.io.InputStream;

import test.tinyapp.alipay.com.testlib.util.IOUtil;

public class JsInjector {
    private final static String TAG = JsInjector.class.getSimpleName();

    private final H5Page h5Page;

    public JsInjector(H5Page h5Page) {
        this.h5Page = h5Page;
    }

    /**
     * 注入一段JS脚本
     */
    public boolean injectJs(String script) {
        h5Page.getWebView().loadUrl("javascript:" + script);
        // This overload always returns true, whatever the script does.
        return true;
    }

    public boolean injectJs(InputStream inputStream) {
        APWebView webView = h5Page.getWebView();
        String script = IOUtil.inputStreamToString(inputStream);
        // If the stream yields a null or empty string, the method returns false and loads nothing.
        if (TextUtils.isEmpty(script)) {
            return false;
        }
        webView.loadUrl("javascript:" + script);
        return true;
    }
}
