/*
 * Document fragment that keeps one web view per URL in DocWebViewCacheManager and reuses it when
 * the same URL opens again. On a cache hit, loading and the container-created callback are skipped
 * because the cached view already went through them.
 */
package com.alibaba.lightapp.runtime.fragment.doc;

import android.view.ViewGroup;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/**
 * 文档界面
 *可以复用webview
 */
public class DocEditorCacheFragment extends DocEditorBaseFragment {
    private static final String TAG = "DocEditorCacheFragment";
    /**
     * Static, so the value is shared by all instances. It is set in initWebViewWrapper and read by
     * loadUrl and onWebViewContainerCreated later in the same init.
     */
    private static boolean mCacheHit;

    @Override
    public void initWebViewWrapper() {

        mCacheHit = DocWebViewCacheManager.getCache(mUrl) != null;

        if(mCacheHit) {
            mWebView = DocWebViewCacheManager.getCache(mUrl);
            // A view that still has a parent cannot be added to a new one; Android throws
            // IllegalStateException. The base init adds it to mWebViewContainer right after this.
            if (mWebView.getParent() != null && mWebView.getParent() instanceof ViewGroup) {
                //缓存的webview仍挂在原 parent 上时，先从原 parent 中移除
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                parent.removeView(mWebView);
            }
        }else{
            if (mRuntimeEntry != null && mRuntimeEntry.getWebViewWrapper() != null) {
                mWebView = mRuntimeEntry.getWebViewWrapper();
                // On a miss the runtime entry's view is cached under mUrl. If the entry has no
                // view, mWebView stays null.
                DocWebViewCacheManager.addCache(mUrl, mWebView);
            }
        }
    }

    @Override
    public void loadUrl() {
        if(!mCacheHit) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onWebViewContainerCreated() {
        if(!mCacheHit) {
            WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(getActivity(), mWebView, mActivityRoot);
        }
    }

    @Override
    public void onDestroyView() {
        if (mRimetWebView != null) {
            // Removes the WVJB bridge that the base init adds on every creation, so the cached
            // view does not carry this fragment's JsOperation into its next use.
            mRimetWebView.removeSecureJsInterface(WebViewWrapper.WVJB);
        }
        super.onDestroyView();
    }

    @Override
    public void onFragmentDestroy() {

    }
}
