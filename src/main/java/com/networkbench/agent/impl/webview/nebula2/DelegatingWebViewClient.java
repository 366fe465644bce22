/*
 * Wraps an existing APWebViewClient inside an H5WebViewClient subclass. Almost every callback is
 * forwarded to the delegate. Methods that return a value fall back to the superclass when there is
 * no delegate. Two monitoring additions sit on top of the forwarding. onPageStarted records the
 * page URL, which later serves as context for SSL error reports. onReceivedError and
 * onReceivedSslError send reports through WebViewErrorReporter when the agent's configuration and
 * Harvest switches allow it. Methods that exist only on H5WebViewClient are forwarded only when
 * the delegate is one.
 */
package com.networkbench.agent.impl.webview.nebula2;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebResourceResponse;

import com.networkbench.agent.impl.harvest.Harvest;
import com.networkbench.agent.impl.log.AgentLog;
import com.networkbench.agent.impl.util.AgentConfig;
import com.networkbench.agent.impl.webview.WebViewErrorReporter;
import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;
import com.alipay.mobile.nebula.webview.APHttpAuthHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebResourceRequest;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebula.webview.APWebViewClient;
import com.alipay.mobile.nebulacore.core.H5PageImpl;
import com.alipay.mobile.nebulacore.web.H5WebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Forwards every callback to the wrapped client and reports page load errors.
public class DelegatingWebViewClient extends H5WebViewClient {
    /**
     * May be null; every method checks for this. Void callbacks then do nothing, and
     * value-returning ones use the superclass result.
     */
    private APWebViewClient delegate;
    /**
     * Starts as "" and is updated only in onPageStarted on SDK 19 or higher. It therefore stays ""
     * until a page starts on such a device, and that empty value is what reportSslError receives.
     */
    private String pageUrl = "";

    public DelegatingWebViewClient(APWebViewClient delegate, H5PageImpl h5PageImpl) {
        // The page is handed to the superclass so that fallback calls made through super act on
        // it.
        super(h5PageImpl);
        this.delegate = delegate;
    }

    @Override
    public void onPageStarted(APWebView view, String present_url, Bitmap favicon) {
        if (delegate != null) {
            // The delegate runs first, so the app's own handling happens even on SDK levels below
            // 19, where the rest of this method is skipped.
            delegate.onPageStarted(view, present_url, favicon);
        }
        // Below API 19 this returns right after forwarding, which leaves pageUrl unchanged.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        this.pageUrl = present_url;
        AgentLog.debug("onPageStarted: " + present_url + ", APWebView class:" + view.getClass().getName() + ", ss:" + view);
        if (Harvest.isHttp_network_enabled() && Harvest.isWebView_enabled()) {
                AgentLog.debug("begin add javascriptBridge");
        }
    }

    @Override
    public void onPageFinished(APWebView view, String url, long time) {
        if (delegate != null) {
            delegate.onPageFinished(view, url, time);
        }
    }


    @Override
    public String getPageUrl() {
        if (delegate != null) {
            // This returns the delegate's page URL, not the pageUrl field recorded in
            // onPageStarted.
            return delegate.getPageUrl();
        } else {
            return super.getPageUrl();
        }
    }

    @Override
    public String getShareUrl() {
        // These accessors belong to H5WebViewClient, not APWebViewClient. They are forwarded only
        // when the delegate is an H5WebViewClient; otherwise the superclass's own state answers.
        if (delegate != null && delegate instanceof H5WebViewClient) {
            return ((H5WebViewClient) delegate).getShareUrl();
        }
        return super.getShareUrl();
    }

    @Override
    public String getRedirectUrl() {
        if (delegate != null && delegate instanceof H5WebViewClient) {
            return ((H5WebViewClient) delegate).getRedirectUrl();
        }
        return super.getRedirectUrl();
    }

    @Override
    public void setCheckingUrl(String url) {
        // If the delegate is not an H5WebViewClient, the URL is dropped, and the superclass is not
        // updated either.
        if (delegate != null && delegate instanceof H5WebViewClient) {
            ((H5WebViewClient) delegate).setCheckingUrl(url);
        }
    }

    @Override
    public void setWebProvider(H5ContentProvider provider) {
        // As with setCheckingUrl, the provider reaches only an H5WebViewClient delegate and is
        // otherwise discarded.
        if (delegate != null && delegate instanceof H5WebViewClient) {
            ((H5WebViewClient) delegate).setWebProvider(provider);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(APWebView view, String url) {
        if (delegate != null) {
            // The delegate's answer on whether to take over the load is returned unchanged.
            return delegate.shouldOverrideUrlLoading(view, url);
        } else {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    @Override
    public void onReceivedError(APWebView ass, int errorCode, String description,
                                String failingUrl) {
        // Reporting needs four switches to be on: agent enabled, WebView error reporting enabled,
        // and Harvest's HTTP and WebView collection. An Exception thrown while reporting is
        // caught, so forwarding to the delegate below still runs.
        if (AgentConfig.getInstance().isEnabled() && AgentConfig.getInstance().isWebViewErrorEnabled())
            try {
                if (Harvest.isHttp_network_enabled() && Harvest.isWebView_enabled()) {
                    AgentConfig.LOG.info("onReceivedError below23 errorcode:" + errorCode
                            + ", description:" + description + ", failingUrl:" + failingUrl);
                    // For example, a failed load with code -2 sends -2 along with its description
                    // and failing URL to the reporter.
                    WebViewErrorReporter.reportError(errorCode, description, failingUrl);
                }
            } catch (Exception e) {
                AgentConfig.LOG.error("onReceivedError processErrorBelow23 error!");
            }
        if (delegate != null) {
            delegate.onReceivedError(ass, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(APWebView view, APSslErrorHandler handler, SslError error) {
        // Uses the same four switches as onReceivedError. Reporting happens before the delegate
        // decides what to do with the handler.
        if (AgentConfig.getInstance().isEnabled() && AgentConfig.getInstance().isWebViewErrorEnabled()) {
            try {
                if (Harvest.isHttp_network_enabled() && Harvest.isWebView_enabled()) {
                    AgentConfig.LOG.info("onReceivedSslError up 23 ");
                    // The error is paired with the URL from the last onPageStarted, not with a URL
                    // taken from the SslError.
                    WebViewErrorReporter.reportSslError(error, pageUrl);
                }

            } catch (Exception e) {
                AgentConfig.LOG.error("onReceivedSslError processSslError error!");
            }
        }
        if (delegate != null) {
            // The handler goes to the delegate untouched; this class never proceeds or cancels on
            // its own.
            delegate.onReceivedSslError(view, handler, error);
        }
    }


    @Override
    public void onResourceResponse(APWebView webView, HashMap<String, String> headers) {
        if (delegate != null) {
            delegate.onResourceResponse(webView, headers);
        }
    }


    @Override
    public void onResourceFinishLoad(APWebView webView, String url, long dataLength) {
        if (delegate != null) {
            delegate.onResourceFinishLoad(webView, url, dataLength);
        }
    }

    @Override
    public void onReceivedResponseHeader(Map<String, List<String>> headers) {
        if (delegate != null) {
            delegate.onReceivedResponseHeader(headers);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoadingForUC(APWebView webView, String s, int flag) {
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoadingForUC(webView, s, flag);
        }
        return super.shouldOverrideUrlLoadingForUC(webView, s, flag);
    }


    @Override
    public boolean shouldInterceptResponse(APWebView aps, HashMap<String, String> headers) {
        if (delegate != null) {
            // Whether the response is intercepted is decided entirely by the delegate when one is
            // set.
            return delegate.shouldInterceptResponse(aps, headers);
        }
        return super.shouldInterceptResponse(aps, headers);
    }


    @Override
    public void onWebViewEvent(APWebView aps, int eventId, Object msg) {
        if (delegate != null) {
            delegate.onWebViewEvent(aps, eventId, msg);
        }
    }

    @Override
    public void onFirstVisuallyRender(APWebView aps) {
        if (delegate != null) {
            delegate.onFirstVisuallyRender(aps);
        }
    }

    @Override
    public void onFormResubmission(APWebView aps, Message dontResend, Message resend) {
        if (delegate != null) {
            delegate.onFormResubmission(aps, dontResend, resend);
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(APWebView aps, APHttpAuthHandler handler, String host,
                                          String realm) {
        if (delegate != null) {
            delegate.onReceivedHttpAuthRequest(aps, handler, host, realm);
        }
    }

    @Override
    public boolean shouldOverrideKeyEvent(APWebView aps, KeyEvent event) {
        if (delegate != null) {
            return delegate.shouldOverrideKeyEvent(aps, event);
        }
        return super.shouldOverrideKeyEvent(aps, event);
    }

    @Override
    public void onUnhandledKeyEvent(APWebView aps, KeyEvent event) {

        if (delegate != null) {
            delegate.onUnhandledKeyEvent(aps, event);
        }
    }

    @Override
    public void onScaleChanged(APWebView aps, float oldScale, float newScale) {
        if (delegate != null) {
            delegate.onScaleChanged(aps, oldScale, newScale);
        }
    }

    @Override
    public void onReceivedLoginRequest(APWebView aps, String realm, String account, String args) {
        if (delegate != null) {
            delegate.onReceivedLoginRequest(aps, realm, account, args);
        }
    }

    @Override
    public String getJSBridge() {
        if (delegate != null) {
            // Returns the delegate's bridge script, so the page sees the same bridge it would
            // without this wrapper.
            return delegate.getJSBridge();
        }
        return super.getJSBridge();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView webView, APWebResourceRequest request) {
        if (delegate != null) {
            // A delegate's response, including null, is returned as is; the superclass is
            // consulted only when there is no delegate.
            return delegate.shouldInterceptRequest(webView, request);
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(APWebView view, String url) {
        // Same rule for the URL-only overload: the delegate decides, and super is used only when
        // no delegate is set.
        if (delegate != null) {
            return delegate.shouldInterceptRequest(view, url);
        }
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onTooManyRedirects(APWebView webView, Message cancelMsg, Message continueMsg) {
        if (delegate != null) {
            delegate.onTooManyRedirects(webView, cancelMsg, continueMsg);
        }
    }

    @Override
    public void onLoadResource(APWebView webView, String url) {
        if (delegate != null) {
            delegate.onLoadResource(webView, url);
        }
    }

    @Override
    public void doUpdateVisitedHistory(APWebView webView, String url, boolean isReload) {
        if (delegate != null) {
            delegate.doUpdateVisitedHistory(webView, url, isReload);
        }
    }

    @Override
    public void onRelease() {
        // Release is passed on only to an H5WebViewClient delegate. The superclass's onRelease is
        // not called from here.
        if (delegate != null && delegate instanceof H5WebViewClient) {
            ((H5WebViewClient) delegate).onRelease();
        }
    }

}
