/*
 * Adapts a RuntimeWebViewLayout and its WebView to the WebViewProxy interface. loadPage creates
 * and initialises the layout, stores it and its WebView in fields, and hands the layout to the
 * caller's ViewCallback. Every other method works on those fields, so loadPage must run first.
 * Page events, back navigation and custom events pass between the proxy's callbacks and the
 * WebView, and scroll changes are reported as deltas.
 */
package taurus;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

public class WebViewProxyImpl implements WebViewProxy {
    private static final String LOG_TAG = "DingTalkWebViewProxy";
    private WebView webView;
    private RuntimeWebViewLayout layout;

    /**
     * The layout is initialised and its WebView is read before the callback runs, so the callback
     * never sees this proxy with unset fields.
     */
    @Override
    public void loadPage(Context context, ViewCallback viewCallback) {
        this.layout = new RuntimeWebViewLayout(context);
        this.layout.initWebView();
        this.webView = this.layout.getWebView();
        viewCallback.callBack(this.layout);
    }

    /**
     * Before loadPage, the URL is only logged and dropped; no exception is thrown.
     */
    @Override
    public void loadUrl(String url) {
        WorkLog.logDebug("DingTalkWebViewProxy", "load url:" + url);
        if (this.webView != null) {
            this.webView.loadUrl(url);
        } else {
            WorkLog.logDebug("DingTalkWebViewProxy", "h5Page is null:" + url);
        }

    }

    @Override
    public boolean canGoBack() {
        return this.webView == null ? false : this.webView.canGoBack();
    }

    /**
     * Returns the core view's vertical scroll offset, or 0 when either the WebView or its core
     * view is missing.
     */
    @Override
    public int getPageCount() {
        return this.webView != null && this.webView.getCoreView() != null ? this.webView.getCoreView().getScrollY() : 0;
    }

    @Override
    public void reload() {
        if (this.webView != null) {
            this.webView.reload();
        }
    }

    /**
     * Requires loadPage to have run, because webView is used without a null check on both paths; a
     * null callback removes any client. Each override calls super first so default handling still
     * happens, then forwards the page start (URL and favicon bitmap) to onWorkIcon, the page
     * finish (URL) to onWorkName, and load errors to onWorkEvent.
     */
    @Override
    public void setEventListener(final WorkEventCallback workEventCallback) {
        if (workEventCallback == null) {
            TaurusLog4.logDebug("DingTalkWebViewProxy", "client is null");
            this.webView.setWebViewClient(null);
        } else {
            this.webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                    super.onPageStarted(view, url, bitmap);
                    workEventCallback.onWorkIcon(WebViewProxyImpl.this, url, bitmap);
                }

                @Override
                public void onPageFinished(WebView webView, String s) {
                    super.onPageFinished(webView, s);
                    workEventCallback.onWorkName(WebViewProxyImpl.this, s);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    workEventCallback.onWorkEvent(WebViewProxyImpl.this, errorCode, description, failingUrl);
                }
            });
        }

    }

    /**
     * The event must be non-null, because its hash code is taken first. The hash picks a candidate
     * and equals confirms it, so any other name, even one with a colliding hash, keeps index -1
     * and falls to the default branch.
     */
    @Override
    public void sendEventToPage(String id, String event, JSONObject data, JsApiCallback callback) {
        byte eventIndex = -1;
        switch (event.hashCode()) {
            case -1472421159:
                if (event.equals("backbutton")) {
                    eventIndex = 0;
                }
                break;
            case -934426579:
                if (event.equals("resume")) {
                    eventIndex = 2;
                }
                break;
            case 106440182:
                if (event.equals("pause")) {
                    eventIndex = 1;
                }
        }

        // backbutton goes back and then dispatches a "back" event with an empty payload. pause and
        // resume map to the WebView's lifecycle calls. Any other event is dispatched under its own
        // name, with the data converted to org.json through its string form (null becomes an empty
        // object) and errors printed and swallowed.
        switch (eventIndex) {
            case 0:
                this.webView.goBack();
                this.layout.dispatchEvent("back", new org.json.JSONObject());
                break;
            case 1:
                this.webView.onPause();
                break;
            case 2:
                this.webView.onResume();
                break;
            default:
                try {
                    if (data != null) {
                        this.layout.dispatchEvent(event, new org.json.JSONObject(data.toString()));
                    } else {
                        this.layout.dispatchEvent(event, new org.json.JSONObject());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }

    }

    /**
     * Does nothing when there is no WebView or core view. Exceptions thrown while registering are
     * printed and not rethrown.
     */
    @Override
    public void setScrollListener(final ScrollObserver scrollObserver) {
        try {
            if (this.webView == null || this.webView.getCoreView() == null) {
                return;
            }

            this.webView.getCoreView().setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                notifyScroll(scrollObserver, v, scrollX, scrollY, oldScrollX, oldScrollY);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns absolute positions into deltas: moving from y 250 to y 300 with x unchanged reports
     * (0, 50).
     */
    private static void notifyScroll(ScrollObserver scrollObserver, View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        scrollObserver.onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
    }
}
