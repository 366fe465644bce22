/*
 * Hosts a single RimetWebView inside this layout and exposes it through the WebViewWrapper and
 * IRuntimeEntry contracts. Almost every call is forwarded to that view after a null check, so
 * calls made after a failed setup do nothing. The view is either handed in, and must already be a
 * RimetWebView, or inflated from a layout. Only the inflated path, on an Activity context, gets a
 * FileChooserDelegate, and its file-picking and activity-result calls flow back through this
 * class. Lifecycle handlers drive both the view and the delegate, and loadUrl may first set up an
 * H5OfflineInterceptor that the client installed by setClient consults to serve requests offline.
 */
package com.alibaba.lightapp.runtime.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.RelativeLayout;

import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.lightapp.runtime.NuvaWebView;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.RuntimeUtil;
import com.alibaba.lightapp.runtime.activity.delegate.FileChooserDelegate;
import com.alibaba.lightapp.runtime.ddweb.DDUCExtension;
import com.alibaba.lightapp.runtime.ddweb.DDWebSettings;
import com.alibaba.lightapp.runtime.feature.SwitchManager;
import com.alibaba.lightapp.runtime.util.GrayUtil;
import com.alibaba.lightapp.runtime.webview.offline.H5OfflineInterceptor;
import com.uc.webview.export.DownloadListener;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebSettings;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import org.json.JSONObject;

import taurus.DebugFlags;

/**
 * Implements IRimetWebViewCallback so that an inflated view, which registers this object as its
 * callback, can route file-chooser requests to the delegate held here.
 */
public class RimetWebViewWrapper
        extends WebViewWrapper
        implements IRuntimeEntry, RimetWebView.IRimetWebViewCallback {
    /**
     * Created only when the view is inflated on an Activity context; null otherwise, so every
     * file-chooser method then does nothing.
     */
    private FileChooserDelegate mFileChooserDelegate;
    /**
     * Set once by addRimetWebView; stays null if that setup throws, which is why every forwarding
     * method checks it first.
     */
    private RimetWebView        mWebView;
    /**
     * Created lazily on a loadUrl when the offline switches allow it, then kept for later loads;
     * read at request time by the client built in setClient.
     */
    private H5OfflineInterceptor mInterceptor;

    /**
     * Rejects any view that is not a RimetWebView because addRimetWebView casts it; a null webView
     * also fails the instanceof test and throws.
     */
    public RimetWebViewWrapper(Context context, WebView webView) {
        super(context);
        if( !(webView instanceof RimetWebView))
            throw new RuntimeException("webview must be rimetwebview!!");

        addRimetWebView(context, webView);
    }

    public RimetWebViewWrapper(Context context) {
        super(context);
        addRimetWebView(context, null);
    }

    public RimetWebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        addRimetWebView(context, null);
    }

    public RimetWebViewWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addRimetWebView(context, null);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Adopts a supplied view as is, or inflates a new one, marks it customized and, for Activity
     * contexts, creates the file-chooser delegate and registers this as the view's callback. Any
     * exception, including a failed cast or inflation, is printed and swallowed, which can leave
     * mWebView null and nothing added to the layout.
     */
    private void addRimetWebView(Context context, WebView webView) {
        try {
            if( null != webView ) {
                mWebView =  (RimetWebView)webView;
            }else {
                mWebView = (RimetWebView)View.inflate(context, R.layout.webview_wrapper_layout, null);
                mWebView.setCustomized(true);
                if( context instanceof Activity ) {
                    mFileChooserDelegate = new FileChooserDelegate((Activity)context);
                    mWebView.setRimetWebViewCallback(this);
                    // With this flag on, the delegate's onCreate runs here and handleCreate skips
                    // it; with it off, handleCreate runs it, so onCreate runs once either way.
                    if( RuntimeUtil.isRimetWebviewFileDelegateCreateForward() ) {
                        mFileChooserDelegate.onCreate();
                    }
                }
            }
            setWebViewDebug();

            RelativeLayout.LayoutParams lpRelative = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Added filling both dimensions, so the wrapper and the inner web view share the same
            // bounds.
            super.addView(mWebView, lpRelative);
        }catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Enables web contents debugging only when taurus.DebugFlags.enabled is set or Doraemon is in
     * debug mode; the switch itself is posted to the view's message queue rather than run
     * immediately.
     */
    private void setWebViewDebug() {
        if( !taurus.DebugFlags.enabled && Doraemon.getRunningMode() != Doraemon.MODE_DEBUG ) {
            return;
        }

        mWebView.post(new Runnable() {
            @Override
            public void run() {
                // When getCoreType reports 2, the platform android.webkit switch is used, which
                // exists only from API 19 on; for any other core type the static method on the
                // wrapped WebView class is used.
                if (WebView.getCoreType() == 2) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        try {
                            android.webkit.WebView.setWebContentsDebuggingEnabled(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
            }
        });
    }

    @Override
    public void addSecureJsInterface(SecureJsInterface interf, String namespace) {
        if( null != mWebView ) {
            mWebView.addSecureJsInterface(interf, namespace);
        }
    }

    /**
     * Returns an empty string, not null, when there is no view; the fourth argument passed on is
     * always null.
     */
    @Override
    public String callHandler(String name, String data, String companion) {
        if( null != mWebView ) {
            return mWebView.callHandler(name, data, companion, null);
        }
        return "";
    }

    /**
     * Starts the view, then runs the delegate's onCreate only if it was not already run during
     * construction.
     */
    @Override
    public void handleCreate() {
        if( null != mWebView ) {
            mWebView.handleCreate();
        }
        if( null != mFileChooserDelegate) {
            if( !RuntimeUtil.isRimetWebviewFileDelegateCreateForward() ) {
                mFileChooserDelegate.onCreate();
            }
        }
    }
    @Override
    public void handleStart() {}

    @Override
    public void handleStop() {}

    /**
     * Tears down the file-chooser delegate before the web view.
     */
    @Override
    public void handleDestroy() {
        if( null != mFileChooserDelegate) {
            mFileChooserDelegate.onDestroy();
        }
        if( null != mWebView ) {
            mWebView.handleDestroy();
        }
    }

    /**
     * Resume and pause reach only the view; the delegate receives no resume or pause calls from
     * here.
     */
    @Override
    public void handleResume() {
        if( null != mWebView ) {
            mWebView.onResume();
        }
    }

    @Override
    public void handlePause() {
        if( null != mWebView ) {
            mWebView.onPause();
        }
    }

    @Override
    public View getView() {
        // Returns the wrapper itself, not the inner web view, so callers attach the whole layout;
        // getCoreView exposes the inner core view.
        return this;
    }

    @Override
    public void freeMemory() {
    }

    /**
     * With the V2 switch on, the page loads only inside the prepare callback, so nothing is loaded
     * until the interceptor reports back. Otherwise the interceptor is initialized synchronously,
     * if its own switch allows, and the URL loads at once. Without a view nothing loads.
     */
    @Override
    public void loadUrl(final String url) {
        if (mWebView == null) {
            return;
        }

        // 灰度开启离线化预处理 V2
        if (SwitchManager.isGrayOpen("ga_705x_offline_prepare_v2_android")) {
            prepareInterceptor(url, new H5OfflineInterceptor.PrepareCallback() {
                @Override
                public void onAvailable(boolean available) {
                    // 无论离线资源是否可用，都要loadUrl
                    mWebView.loadUrl(url);
                }
            });
        } else {
            initInterceptor(url, mWebView.getContext());

            mWebView.loadUrl(url);
        }
    }

    /**
     * Ignores mainframe and loadContext and takes the single-argument path, including its offline
     * interceptor setup.
     */
    @Override
    public void loadUrl(String url, int mainframe, int loadContext) {
        this.loadUrl(url);
    }

    /**
     * Replaces whatever client was set before, including the one installed by setClient, because
     * both set the same view's client.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        if( null != mWebView ) {
            mWebView.setWebViewClient(client);
        }
    }

    @Override
    public void setDownloadListener(DownloadListener listener) {
        if( null != mWebView ) {
            mWebView.setDownloadListener(listener);
        }
    }

    @Override
    public void stopLoading() {
        if( null != mWebView ) {
            mWebView.stopLoading();
        }
    }

    /**
     * Wraps the view's settings in a new DDWebSettings on every call; returns null without a view.
     */
    @Override
    public DDWebSettings getSetting() {
        if ( null != mWebView ) {
            return new DDWebSettings(mWebView.getSettings());
        }
        return null;
    }

    @Override
    @Deprecated
    public WebSettings getSettings() {
        if ( null != mWebView ) {
            return mWebView.getSettings();
        }
        return null;
    }

    @Override
    public DDUCExtension getExtension() {
        // This local shadows the field but reads the same view through getWebView.
        WebView mWebView = getWebView();
        if( null != mWebView ){
            return new DDUCExtension(mWebView.getUCExtension());
        }else {
            return null;
        }
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
    }

    @Override
    public void clearHistory() {
        if( null != mWebView ) {
            mWebView.clearHistory();
        }
    }

    @Override
    public void clearCache(boolean includeDiskFiles) {
        if( null != mWebView ) {
            mWebView.clearCache(includeDiskFiles);
        }
    }

    @Override
    public boolean canGoBack() {
        return null != mWebView ? mWebView.canGoBack() : false;
    }

    @Override
    public void goBack() {
        if( null != mWebView ) {
            mWebView.goBack();
        }
    }

    /**
     * Installs a client that forwards page start, page finish and URL overriding to entryClient.
     * It answers a request from mInterceptor when that returns a non-null offline response and
     * otherwise falls back to the default. A null entryClient leaves the current client untouched.
     * Because mInterceptor is read per request, an interceptor created by a later loadUrl is still
     * used.
     */
    @Override
    public void setClient(final EntryClient entryClient) {
        if( null != entryClient) {

            this.setWebViewClient(new WebViewClient() {
                @Override
                public void  onPageStarted (WebView view, String url, Bitmap icon) {
                    super.onPageStarted(view, url, icon);
                    entryClient.onPageStarted(view,url,icon);
                }

                @Override
                public void onPageFinished(WebView view, String url){
                    super.onPageFinished(view, url);
                    entryClient.onPageFinished(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url){
                    // Does not call super; entryClient alone decides whether the URL is
                    // overridden.
                    return entryClient.shouldOverrideUrlLoading(view, url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
                    if (mInterceptor != null) {
                        WebResourceResponse offlineResponse = mInterceptor.getOfflineResponse(request);
                        if (offlineResponse != null) {
                            return offlineResponse;
                        }
                    }
                    return super.shouldInterceptRequest(webView, request);
                }
            });
        }
    }

    @Override
    public View getCoreView() {
        return null != mWebView ? mWebView.getCoreView() : null;
    }

    @Override
    public void dispatchEvent(String type, JSONObject eventParam) {
        if(null != mWebView) {
            mWebView.dispatchEvent(type, eventParam);
        }
    }

    @Override
    public void showCloseButton() {
    }

    @Override
    public void showNavBar() {
    }

    /**
     * Redirect and check-done events both reach onPageStatusCheck. A redirect passes the redirect
     * URL, while check-done passes the view's current URL, or an empty string once the view is
     * gone.
     */
    @Override
    public void setOnPageStatusCheckListener(final IRuntimeEntry.OnPageStatusCheckListener onPageStatusCheckListener) {
        if (mWebView == null) {
            return;
        }
        mWebView.setOnPageStatusListener(new com.alibaba.lightapp.runtime.WebViewWrapper.OnPageStatusListener() {
            @Override
            public void onPageRedirect(String url) {
                if (onPageStatusCheckListener != null) {
                    onPageStatusCheckListener.onPageStatusCheck(url);
                }
            }

            @Override
            public void onPageStatusCheckDone() {
                if (onPageStatusCheckListener != null) {
                    String url = "";
                    if(mWebView != null) {
                        url = mWebView.getCurrentUrl();
                    }
                    onPageStatusCheckListener.onPageStatusCheck(url);
                }
            }
        });
    }

    /**
     * Always reports that the entry was not reloaded, whatever the url.
     */
    @Override
    public boolean reloadEntry(String url) {
        return false;
    }

    @Override
    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    @Override
    public void setGestureDetector(GestureDetector gestureDetector) {
        if (mWebView != null) {
            mWebView.setGestureDetector(gestureDetector);
        }
    }

    @Override
    public WebViewWrapper getWebViewWrapper() {
        return this;
    }

    /**
     * This and the next three file-chooser methods act only when the delegate exists, that is when
     * the view was inflated on an Activity context.
     */
    @Override
    public void openFileChooser(ValueCallback<Uri> filePathCallbackNormal) {
        if( null != mFileChooserDelegate ) {
            mFileChooserDelegate.updateFileChooser(filePathCallbackNormal);
        }
    }

    @Override
    public void onShowFileChooser(ValueCallback<Uri[]> callback) {
        if( null != mFileChooserDelegate ) {
            mFileChooserDelegate.onShowFileChooser(callback);
        }
    }

    @Override
    public void showChooseFileDialog(boolean withCamera, boolean withMultiPhoto) {
        if( null != mFileChooserDelegate ) {
            mFileChooserDelegate.showChooseFileDialog(withCamera, withMultiPhoto);
        }
    }

    @Override
    public void openCamera() {
        if( null != mFileChooserDelegate ) {
            mFileChooserDelegate.openCamera();
        }
    }

    /**
     * 统一分发activity的回调
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The delegate gets the result first. Only a result it did not handle goes on to the view,
        // and only when the gray switch is on and the view is a NuvaWebView.
        boolean handle = false;
        if( null != mFileChooserDelegate) {
            handle = mFileChooserDelegate.handleActivityResult(requestCode, resultCode, data);
        }
        if(!handle && GrayUtil.isFixOAJsActivityResult()
                && getWebView() instanceof NuvaWebView) { //如果某个请求FileChooserDelegate未能处理，那么分发到webview对应的扩展上
            NuvaWebView webView = (NuvaWebView) getWebView();
            webView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Makes the view's background fully transparent by setting the transparent color and then
     * zeroing the resulting background drawable's alpha.
     */
    @Override
    public void setBackGroundAlpha() {
        WebView webView = getWebView();
        if (webView != null) {
            webView.setBackgroundColor(Color.TRANSPARENT);
            webView.getBackground().setAlpha(0);
        }
    }

    /**
     * Creates and initializes the interceptor only once, and only when its own switch is on; later
     * calls keep the existing instance even for a different url.
     */
    private void initInterceptor(String url, Context context) {
        if (SwitchManager.isGrayOpen("ga_6550x_embed_web_offline_android") && mInterceptor == null) {
            mInterceptor = new H5OfflineInterceptor();
            mInterceptor.init(context, url);
        }
    }

    /**
     * With the prepare switch on, prepare runs on every call. With it off, prepare runs only when
     * this call creates the interceptor; when one already exists, prepare is not called and the
     * callback is invoked at once with false.
     */
    private void prepareInterceptor(String url, H5OfflineInterceptor.PrepareCallback callback) {
        // 灰度开启预处理
        boolean prepareEveryTime = SwitchManager.isGrayOpen("ga_7010x_h5_offline_prepare_android");
        boolean created = mInterceptor == null;
        if (created) {
            mInterceptor = new H5OfflineInterceptor();
        }
        if (prepareEveryTime || created) {
            mInterceptor.prepare(getContext(), url, callback);
        } else {
            callback.onAvailable(false);
        }
    }
}
