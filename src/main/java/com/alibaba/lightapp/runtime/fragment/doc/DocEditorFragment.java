/*
 * Document fragment that uses a fresh web view from its runtime entry every time and tears it down
 * on destroy. The document container callbacks run only when mAddDocContainer is set.
 */
package com.alibaba.lightapp.runtime.fragment.doc;

import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;

/**
 * 文档界面
 */
public class DocEditorFragment extends DocEditorBaseFragment {
    private static final String TAG = "DocEditorFragment";

    @Override
    public void initWebViewWrapper() {
        if (mRuntimeEntry != null && mRuntimeEntry.getWebViewWrapper() != null) {
            mWebView = mRuntimeEntry.getWebViewWrapper();
        }
    }

    @Override
    public void loadUrl() {
        mWebView.loadUrl(mUrl);
    }

    @Override
    public void onWebViewContainerCreated() {
        if(mAddDocContainer) {
            WEDocInterface.getInterfaceImpl().onWebViewContainerCreated(getActivity(), mWebView, mActivityRoot);
        }
    }

    @Override
    public void onFragmentDestroy() {
        // The destroy callback follows the same mAddDocContainer rule as
        // onWebViewContainerCreated, so each callback pairs with its counterpart.
        if(mAddDocContainer) {
            WEDocInterface.getInterfaceImpl().onWebViewContainerDestroyed(getActivity());
        }
        if(null != mRimetWebView){
            // Teardown order: bridge and callbacks are removed first so the page cannot call back
            // in, then loading stops, the cache is cleared and the view is destroyed.
            mRimetWebView.removeSecureJsInterface(WebViewWrapper.WVJB);
            mRimetWebView.removeRimetWebViewCallback();
            mRimetWebView.stopLoading();
            mRimetWebView.clearCache(true);
            mRimetWebView.handleDestroy();
        }
        if(mRuntimeEntry != null) {
            mRuntimeEntry.handleDestroy();
        }

    }


}
