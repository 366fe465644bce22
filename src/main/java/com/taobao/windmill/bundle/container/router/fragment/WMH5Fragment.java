/*
 * Shows a routed page in a web view placed under a thin progress bar, loading the page model's URL
 * when the view is created. getWebView creates the web view lazily and attaches any stored
 * clients. For core types 1 and 3 it also installs a network adapter that wraps every request
 * handler to log finished and failed requests under the host's app id. onViewCreated then installs
 * the inner clients, which route other URLs through the host router, drive the progress bar width
 * and log load, SSL and console errors. Lifecycle callbacks pause, resume and finally destroy the
 * web view, and report visibility to tracking.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Bundle;
import android.taobao.windvane.extra.uc.AliNetworkAdapter;
import android.taobao.windvane.extra.uc.AliNetworkDecider;
import android.taobao.windvane.extra.uc.AliRequestAdapter;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.util.TaoLog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.web.render.WMLWebView;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.internal.interfaces.EventHandler;
import com.uc.webview.export.internal.interfaces.IRequest;

import java.util.List;
import java.util.Map;

import taurus.DeviceUtils2;
import taurus.PageFrame;
import taurus.TrackingHelper;

/**
 * 应用维度的WVFragment，内部已配置和Windmill集成使用
 */
public class WMH5Fragment extends WMLBaseFragment {
    private static String logTag = WMH5Fragment.class.getSimpleName();
    /**
     * Copied from the page model in onCreate; stays false when there is no page model.
     */
    private boolean isHomePage;
    /**
     * Captured once in onCreate; the progress bar width is always computed as a share of it.
     */
    private int screenWidth;
    private WVUCWebView webView = null;
    private WVUCWebViewClient webViewClient = null;
    private WVUCWebChromeClient webChromeClient = null;
    /**
     * The manifest URL taken from the page model in onCreate. It stays null without a model, and
     * then onCreateView loads nothing.
     */
    private String url = null;
    /**
     * Null until onCreateView runs; every client callback checks it before use.
     */
    private View progressView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenWidth = DeviceUtils2.getScreenWidth();
        if (pageModel != null) {
            url = pageModel.getPageUrl();
            isHomePage = pageModel.isHomePage;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        //destroy webview
        if (webView != null) {
            // Hides the view, removes its children and detaches it from its parent before
            // destroy(). The reference is then dropped so a later getWebView builds a new view
            // instead of reaching the destroyed one.
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            if (webView.getParent() != null){
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        // Exceptions from the superclass teardown are logged by message and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            TaoLog.e(logTag, e.getMessage());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onPause() {
        // The web view is paused before the superclass here and resumed before it in onResume.
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }

        super.onResume();
        // Tracking is reported only when this fragment and every enclosing WMLBaseFragment are
        // visible.
        if (isPageVisible()) {
            TrackingHelper.reportFragmentVisible(this, hostActivity);
            TrackingHelper.reportPageProperties(getActivity(), hostActivity, url, isHomePage);
        }
    }


    /**
     * Null is ignored, so the stored client is kept. When the web view already exists the client
     * is applied at once; otherwise getWebView applies it when it creates the view.
     */
    private void setWebViewClient(WVUCWebViewClient webViewClient) {
        if (webViewClient != null) {
            this.webViewClient = webViewClient;
            if (webView != null) {
                webView.setWebViewClient(this.webViewClient);
            }
        }
    }

    private void setWebChromeClient(WVUCWebChromeClient wvwechatchromeclient) {
        if (wvwechatchromeclient != null) {
            this.webChromeClient = wvwechatchromeclient;
            if (webView != null) {
                webView.setWebChromeClient(this.webChromeClient);
            }
        }
    }


    /**
     * Returns true only when a host with a router exists and the URL was handed to openPage. False
     * tells the caller nothing was routed.
     */
    protected boolean handleUrlLoading(WMLWebView webView, String url) {
        if (getHostActivity() != null && getHostActivity().getRouter() != null) {
            getHostActivity().getRouter().openPage(url);
            return true;
        }
        return false;
    }


    @Override
    public void reload2() {
        super.reload2();
        // Goes through getWebView, so a view is created first if none exists yet.
        getWebView().reload();
    }

    /**
     * 通过该方法获取WebView实例进行页面渲染
     */
    protected WVUCWebView getWebView() {
        // Returns null while no activity is attached. Otherwise the view is created once and
        // reused until onDestroy clears it.
        if (webView == null) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return null;
            }
            webView = new WVUCWebView((Context) activity);
            // Re-applies clients stored before the view existed. On first use from onCreateView
            // both are still null, so the defaults arrive later from onViewCreated.
            setWebViewClient(webViewClient);
            setWebChromeClient(webChromeClient);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            webView.setLayoutParams(layoutParams);
            // 指定内核类型下接入自定义网络适配器
            if (webView.getCurrentViewCoreType() == 1 || webView.getCurrentViewCoreType() == 3) {
                // The adapter is installed through the static setThirdNetwork call each time a web
                // view of core type 1 or 3 is created; other core types get no adapter here.
                UCCore.setThirdNetwork(new H5NetworkAdapter(getContext().getApplicationContext()), new AliNetworkDecider());
            }
        }

        return webView;
    }

    /**
     * Tries the web view history first. Returns false when there is no view or no earlier entry,
     * so the caller can fall back to popping the page.
     */
    public boolean goBackIfPossible() {
        if (getWebView() != null && getWebView().canGoBack()) {
            getWebView().goBack();
            return true;
        }
        return false;
    }


    /**
     * Results are forwarded only to an existing web view, and the superclass is not called.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (this.webView != null) {
            this.webView.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Runs after onCreateView, so when an activity was attached the web view already exists. Both
     * new clients are then attached to it at once, replacing any stored ones.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化设置默认的webview客户端和webchrome客户端,
        setWebChromeClient(new H5WebChromeClient());
        setWebViewClient(new H5WebViewClient(getContext()));
    }

    @Override
    public View onCreateView(LayoutInflater infalter, ViewGroup container,
                             Bundle savedInstanceState) {
        // A vertical container holds the progress bar, 1 dp high and hidden at first, above the
        // full-size web view.
        LinearLayout topView = new LinearLayout(getContext());
        topView.setOrientation(LinearLayout.VERTICAL);

        progressView = new View(getContext());
        progressView.setBackgroundColor(Color.parseColor("#FE5A00"));
        progressView.setVisibility(View.GONE);
        ViewGroup.LayoutParams lpParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DeviceUtils2.dpToPx( 1));
        topView.addView(progressView, lpParams);

        WVUCWebView wvwebview = getWebView();
        String url = this.url;
        if (url != null && wvwebview != null) {
            wvwebview.loadUrl(url);
            // The host's loading view is told rendering succeeded as soon as loadUrl is issued,
            // without waiting for the page to finish.
            if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
                getHostActivity().getAppLoadingView().onRenderSuccess();
            }
        } else {
            // Reached when there is no URL or no web view.
            TaoLog.d(logTag, "image urls is null");
        }

        topView.addView(wvwebview);

        return topView;
    }

    /**
     * Reports tracking again when a hidden fragment is shown, under the same visibility check as
     * onResume.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (isPageVisible()) {
                TrackingHelper.reportFragmentVisible(this, hostActivity);
                TrackingHelper.reportPageProperties(getActivity(), hostActivity, url, isHomePage);
            }
        }
    }


    /**
     * Changes visibility only on a real switch between GONE and VISIBLE. Requires progressView to
     * exist, which every caller checks first.
     */
    private void setProgressVisible(boolean show) {
        if (show) {
            if (progressView.getVisibility() == View.GONE) {
                progressView.setVisibility(View.VISIBLE);
            }
        } else {
            if (progressView.getVisibility() == View.VISIBLE) {
                progressView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns null; this fragment adds no frame of its own.
     */
    @Override
    public PageFrame createFrame() {
        return null;
    }

    class H5WebViewClient extends WVUCWebViewClient {

        public H5WebViewClient(Context context) {
            super(context);
        }

        /**
         * A load of the URL already showing goes to the default handling. Any other URL goes to
         * the host router and returns true, so the web view does not load it itself. Without a
         * router, the default handling applies.
         */
        public boolean shouldOverrideUrlLoading(WebView webview, String url) {
            if (!TextUtils.isEmpty(webview.getUrl()) && webview.getUrl().equals(url)) {
                return super.shouldOverrideUrlLoading(webview, url);
            } else {
                if (getHostActivity() != null && getHostActivity().getRouter() != null) {
                    getHostActivity().getRouter().openPage(url);
                } else {
                    return super.shouldOverrideUrlLoading(webview, url);
                }
            }

            return true;
        }

        /**
         * Shows the bar at one percent of the screen width; for example, 1080 px gives (int) 10.8
         * = 10 px. The width is written into the existing layout params without calling
         * setLayoutParams.
         */
        public void onPageStarted(WebView webview, String url, Bitmap bitmap) {
            super.onPageStarted(webview, url, bitmap);

            if (progressView != null) {
                setProgressVisible(true);
                ViewGroup.LayoutParams vgParams = progressView.getLayoutParams();
                vgParams.width = (int) (screenWidth * 0.01);
            }
        }

        public void onPageFinished(WebView webview, String url) {
            super.onPageFinished(webview, url);

            if (progressView != null) {
                setProgressVisible(false);
            }
        }

        /**
         * Hides the host loading view and logs the failure under a code built from the error
         * number; for example, error -2 gives "FAIL_-2".
         */
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
                getHostActivity().getAppLoadingView().hide();
            }
            WMLLogUtils.H5Log2.logH5(5, hostActivity.getAppId(), "FAIL_" + errorCode, description, "url", failingUrl);
        }

        /**
         * The SSL handler's outcome is left to the superclass. This code only hides the loading
         * view and logs FAIL_SSL_ with the primary error and the failing URL.
         */
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            if (getHostActivity() != null && getHostActivity().getAppLoadingView() != null) {
                getHostActivity().getAppLoadingView().hide();
            }
            WMLLogUtils.H5Log2.logH5(5, hostActivity.getAppId(), "FAIL_SSL_" + sslError.getPrimaryError(), "", "url", sslError.getUrl());
        }
    }

    class H5NetworkAdapter extends AliNetworkAdapter {

        public H5NetworkAdapter(Context context) {
            super(context);
        }

        public H5NetworkAdapter(Context context, int networkEngEnabled) {
            super(context, networkEngEnabled);
        }

        /**
         * Each entry point wraps the caller's handler unless it is already a LoggingEventHandler,
         * so a request passed through several of them is wrapped and logged once. The request then
         * continues to the matching base method.
         */
        public boolean requestURL(EventHandler handler, String url, String method, boolean sync, Map<String, String> docodeMap, Map<String, String> headers, Map<String, String> params, Map<String, byte[]> content, long timeout, int reqType, int contentEncode) {
            EventHandler wrapHandler = (handler instanceof LoggingEventHandler) ? handler : (new LoggingEventHandler(handler, url));
            return super.requestURL(wrapHandler, url, method, sync, docodeMap, headers, params, content, timeout, reqType, contentEncode);
        }

        public boolean sendRequest(IRequest request) {
            // Requires the request to be an AliRequestAdapter; any other IRequest throws
            // ClassCastException here. The wrapper is written back into the request before it is
            // sent.
            AliRequestAdapter adapter = (AliRequestAdapter) request;
            EventHandler wrapHandler = (adapter.getEventHandler() instanceof LoggingEventHandler) ? adapter.getEventHandler() : new LoggingEventHandler(adapter.getEventHandler(), request.getUrl());
            adapter.setEventHandler(wrapHandler);
            return super.sendRequest(request);
        }

        public IRequest formatRequest(EventHandler handler, String url, String method, boolean sync, Map<String, String> docodeMap, Map<String, String> headers, Map<String, String> params, Map<String, byte[]> content, long timeout, int reqType, int contentEncode) {
            EventHandler wrapHandler = (handler instanceof LoggingEventHandler) ? handler : (new LoggingEventHandler(handler, url));
            return super.formatRequest(wrapHandler, url, method, sync, docodeMap, headers, params, content, timeout, reqType, contentEncode);
        }


        // 转发所有回调，并记录请求成功或失败
        class LoggingEventHandler implements EventHandler {
            /**
             * Receives every callback unchanged; the logging below always runs after it has
             * returned.
             */
            private EventHandler delegate;
            private String url;

            LoggingEventHandler(EventHandler delegate, String url) {
                this.delegate = delegate;
                this.url = url;
            }

            @Override
            public void status(int statusCode, int arg1, int arg2, String description) {
                this.delegate.status(statusCode, arg1, arg2, description);
            }

            @Override
            public void headers(Object obj) {
                this.delegate.headers(obj);
            }

            @Override
            public void headers(Map<String, List<String>> map) {
                this.delegate.headers(map);
            }

            @Override
            public void data(byte[] bytes, int length) {
                this.delegate.data(bytes, length);
            }

            @Override
            public void endData() {
                this.delegate.endData();
                // Success is logged with the stored URL only while a host is bound; without a host
                // nothing is logged.
                if (hostActivity != null) {
                    WMLLogUtils.H5Log2.logH5(3, hostActivity.getAppId(), "SUCCESS_AJAX", "", "url", url);
                }
            }

            @Override
            public void certificate(SslCertificate sslCertificate) {
                this.delegate.certificate(sslCertificate);
            }

            @Override
            public void error(int errorCode, String description) {
                this.delegate.error(errorCode, description);
                // There is no separator between prefix and code, so error -101 is logged as
                // "FAIL_AJAX-101".
                if (hostActivity != null) {
                    WMLLogUtils.H5Log2.logH5(5, hostActivity.getAppId(), "FAIL_AJAX" + errorCode, description, "url", url);
                }
            }

            @Override
            public boolean handleSslErrorRequest(SslError sslError) {
                return this.delegate.handleSslErrorRequest(sslError);
            }

            @Override
            public void setRequest(IRequest request) {
                this.delegate.setRequest(request);
            }

            @Override
            public boolean isSynchronous() {
                return this.delegate.isSynchronous();
            }

            @Override
            public int getNetworkEngin() {
                return this.delegate.getNetworkEngin();
            }

            @Override
            public void setNetworkEngin(int type) {
                this.delegate.setNetworkEngin(type);
            }

            @Override
            public int getResourceType() {
                return this.delegate.getResourceType();
            }

            @Override
            public void setResourceType(int type) {
                this.delegate.setResourceType(type);
            }
        }


    }

    class H5WebChromeClient extends WVUCWebChromeClient {
        private H5WebChromeClient() {
        }

        /**
         * Scales the bar to the reported percentage; for example, width 1080 px and progress 45
         * give 486 px. Progress 100 hides the bar, 0 shows it, and other values leave its
         * visibility as it is.
         */
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);

            if (progressView != null) {
                ViewGroup.LayoutParams vgParams = progressView.getLayoutParams();
                vgParams.width = (int) (screenWidth * ((float) newProgress) / 100);
                progressView.setLayoutParams(vgParams);

                if (newProgress == 100) {
                    setProgressVisible(false);
                } else if (newProgress == 0) {
                    setProgressVisible(true);
                }
            }
        }

        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR && webView != null) {
                if (hostActivity != null) {
                    WMLLogUtils.H5Log2.logH5(5, hostActivity.getAppId(), "FAIL_CONSOLE", String.valueOf(consoleMessage.lineNumber()) + consoleMessage.message(), "url", webView.getUrl());
                }
            }
            return super.onConsoleMessage(consoleMessage);
        }
    }

}
