/*
 * Fragment that shows a web page in a runtime web view placed inside a FrameLayout root. A URL can
 * be supplied through loadUrl before the view exists, in which case it is stored in the arguments.
 * onCreateView later reads those arguments, builds the web view and loads the page; after that,
 * loadUrl goes straight to webView. The root view comes from PreloadManager when one was preloaded
 * and is inflated otherwise.
 */
package com.alibaba.taurus.web.core;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.dinggov.ui.BaseFragment;
import com.alibaba.lightapp.runtime.view.RuntimeWebViewLayout;
import com.uc.webview.export.WebView;

import taurus.AppContext2;
import taurus.AppResources12;
import taurus.PreloadManager;
import taurus.TaurusLog4;

public class H5Fragment extends BaseFragment {
    private static final String TAG = "H5Fragment";
    protected WebView webView;
    private String appIdKey = "appId";
    private String urlKey = "url";
    private View rootView;
    private RuntimeWebViewLayout runtimeWebViewLayout;
    protected boolean userVisible = false;//是否可显示

    public void setUserVisible(boolean userVisible) {
        this.userVisible = userVisible;
    }

    /**
     * Until onCreateView has created webView, the URL is saved under "url" in the arguments
     * instead. An empty URL leaves any earlier stored URL in place.
     */
    public void loadUrl(String url) {
        if (webView != null) {
            webView.loadUrl(url);
        } else {
            Bundle bundle = getArguments();
            if (null == bundle) {
                bundle = new Bundle();
            }
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(urlKey, url);
            }
            setArguments(bundle);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = PreloadManager.getInstance().getView("WorkFragment");
        if (rootView == null) {
            rootView = inflater.inflate(AppResources12.layout.web_h5_fragment, container, false);
        } else {
            TaurusLog4.logDebug(TAG, "use the pre loaded view!");
            ViewGroup.LayoutParams layoutParams = new ViewPager.LayoutParams();
            // A preloaded root only gets layout params here. Like the inflated root (attachToRoot
            // false), it is left to the fragment machinery to attach.
            rootView.setLayoutParams(layoutParams);
        }

        Bundle bundle = getArguments();

        if (bundle != null) {
            Bundle param = new Bundle();

            // appId takes precedence over url when both are set. With neither, debug builds throw,
            // while release builds only log and carry on.
            if (!TextUtils.isEmpty(bundle.getString(appIdKey))) {
                param.putString(appIdKey, bundle.getString(appIdKey));
            } else if (!TextUtils.isEmpty(bundle.getString(urlKey))) {
                param.putString(urlKey, getArguments().getString(urlKey));
            } else {
                if (AppContext2.isDebug()) {
                    throw new IllegalArgumentException("AppId or Url must not be null at the same time!");
                }
                TaurusLog4.logError(TAG, "AppId or Url must not be null at the same time!");
            }

            try {
                // The layout is added to the root, so the root, whether preloaded or inflated,
                // must be a FrameLayout for the cast. Only the value stored under "url" is then
                // loaded; appId is not passed to the web view.
                runtimeWebViewLayout = new RuntimeWebViewLayout(getContext());

                runtimeWebViewLayout.initWebView();
                webView = runtimeWebViewLayout.getWebView();
                ((FrameLayout) rootView).addView(runtimeWebViewLayout);
                webView.loadUrl(bundle.getString(urlKey));//开始加载。
            } catch (Throwable e) {
                // Any failure while building the web view is logged, and the root is still
                // returned. If the failure happens before webView is assigned, later loadUrl calls
                // keep writing to the arguments.
                TaurusLog4.logErrorWithThrowable(TAG, "onCreateView:", e);
            }
        } else {
            if (AppContext2.isDebug()) {
                throw new IllegalArgumentException("You should call setH5AppId(String appId) or setH5Url(String url) first!");
            }

            TaurusLog4.logError(TAG, "You should call setH5AppId(String appId) or setH5Url(String url) first!");
        }

        return rootView;
    }

    /** Hands the result of a page that the page's JS API started (a scan, a pick) to its plug-ins. */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (runtimeWebViewLayout != null) {
            runtimeWebViewLayout.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 响应Fragment可见状态改变事件
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (rootView != null) {
                rootView.invalidate();
            }
        }
    }
}
