/*
 * A layout that hosts one web view (the UC core in the app) behind a common surface, so that
 * runtime, doc and meeting screens can drive whichever web view the runtime built: lifecycle
 * calls, loading and navigation, settings, download and client hooks, and a secure JS bridge that
 * page script reaches under a namespace (WVJB for the doc and runtime bridge). Subclasses wrap the
 * concrete view; the few calls with a default here act on the layout itself.
 */
package com.alibaba.dingtalk.runtimebase.web;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.lightapp.runtime.ddweb.DDUCExtension;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

public abstract class WebViewWrapper extends RelativeLayout {

    /** Namespace of the JS bridge through which page script calls native handlers. */
    public static final String WVJB = "WebViewJavascriptBridge";

    /** Native object exposed to page script: invoke receives the method name and its params. */
    public interface SecureJsInterface {
        String invoke(String method, JSONObject params);
    }

    /** The same bridge object, under the name the runtime layout uses. */
    public interface JsInvoker extends SecureJsInterface {
    }

    /** Told about every scroll of the web core, with the new and the old scroll position. */
    public interface OnCoreScrollChangeLsitener {
        void coreOnScrollChanged(int l, int t, int oldl, int oldt);
    }

    public WebViewWrapper(Context context) {
        super(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public abstract void handleCreate();

    public abstract void handleResume();

    public abstract void handlePause();

    public abstract void handleDestroy();

    public abstract void loadUrl(String url);

    public abstract DDUCExtension getExtension();

    public abstract void addSecureJsInterface(SecureJsInterface jsInterface, String namespace);

    public abstract String callHandler(String name, String data, String callback);

    public abstract void setDownloadListener(DownloadListener listener);

    public abstract void setWebViewClient(WebViewClient client);

    public abstract void clearCache(boolean includeDiskFiles);

    public abstract void clearHistory();

    public abstract void stopLoading();

    public abstract void freeMemory();

    public abstract boolean canGoBack();

    public abstract void goBack();

    public abstract DDWebSettings getSetting();

    @Deprecated
    public abstract WebSettings getSettings();

    /** The view that draws the page; this layout itself unless a subclass hosts a separate core. */
    public View getCoreView() {
        return this;
    }

    /** Sends an event to page script; a wrapper without a page has nobody to tell. */
    public void dispatchEvent(String type, JSONObject eventParam) {
    }

    /** Reloads the current page; a wrapper without a page has nothing to reload. */
    public void reload() {
    }

    /** Lets gestures on the page reach the detector; subclasses hand it to their core view. */
    public void setGestureDetector(GestureDetector gestureDetector) {
    }

    /** Makes the background transparent so that what lies below shows through. */
    public void setBackGroundAlpha() {
        setBackgroundColor(Color.TRANSPARENT);
    }
}
