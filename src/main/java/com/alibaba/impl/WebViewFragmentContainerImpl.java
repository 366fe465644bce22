/*
 * Builds a document-editor fragment, keeps the most recent one, and routes later container calls
 * to it. Each create call replaces mDocEditorFragment. The URL-based creates write the URL, the
 * activity-root flag and the stored padding into the fragment's arguments through transformBundle.
 * Padding, update, top-padding, back and web-view calls do nothing, or return null, when no
 * fragment exists. onDestroy clears the listener and the fragment, tells the document interface
 * that the container is gone unless the arguments opt out, and then tears down
 * DocWebViewCacheManager.
 */
package com.alibaba.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.config.base.constant.Module;
import com.alibaba.android.dingtalk.doc.WEDocInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.runtimebase.doc.DocContainerPadding;
import com.alibaba.dingtalk.runtimebase.doc.WebViewFragmentContainerInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.lightapp.runtime.fragment.doc.DocEditorBaseFragment;
import com.alibaba.lightapp.runtime.fragment.doc.DocEditorCacheFragment;
import com.alibaba.lightapp.runtime.fragment.doc.DocEditorFragment;
import com.alibaba.lightapp.runtime.fragment.doc.DocWebViewCacheManager;

import taurus.KeyboardToggleListener;
import taurus.Logger3;

@RegisterPlugin("module_doc_fragment_container_impl")
public class WebViewFragmentContainerImpl extends WebViewFragmentContainerInterface {
    /**
     * Log tag used when a null padding is rejected.
     */
    private final String TAG = "WebViewFragmentContainerImpl";
    private DocEditorBaseFragment mDocEditorFragment;
    /**
     * This value survives across create calls because transformBundle copies it into every new
     * bundle. A padding set before any fragment exists therefore reaches the next URL-created
     * fragment.
     */
    private DocContainerPadding mDocContainerPadding;
    private boolean mActivityRoot;
    private KeyboardToggleListener mKeyBoardToggleListener;
    private int mBottomPadding;


    @Override
    public DingtalkBaseFragment createDocContainerFragment(String url, boolean isActivityRoot) {
        // A null or empty URL returns null and leaves the current fragment and all stored state
        // unchanged.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        mDocEditorFragment = new DocEditorFragment();
        // Must be assigned before transformBundle, which reads it into the "activityRoot" entry.
        mActivityRoot = isActivityRoot;
        Bundle bundle = transformBundle(url);
        mDocEditorFragment.setArguments(bundle);
        return mDocEditorFragment;
    }

    @Override
    public DingtalkBaseFragment createDocContainerFragmentCache(String url, boolean isActivityRoot, boolean isShowInput,int bottomPadding) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        mDocEditorFragment = new DocEditorCacheFragment();
        mActivityRoot = isActivityRoot;
        mBottomPadding = bottomPadding;
        // Replaces any earlier padding with a bottom-only one; for example, bottomPadding 120
        // gives (0, 0, 0, 120).
        mDocContainerPadding = new DocContainerPadding(0, 0, 0, mBottomPadding);
        Bundle bundle = transformBundle(url);
        mDocEditorFragment.setArguments(bundle);
        return mDocEditorFragment;
    }

    @Override
    public DingtalkBaseFragment createDocContainerFragment(Bundle bundle, boolean isActivityRoot) {
        mDocEditorFragment = new DocEditorFragment();
        mActivityRoot = isActivityRoot;
        mDocEditorFragment.setArguments(bundle);
        return mDocEditorFragment;
    }

    @Override
    public void setDocContainerFragmentPadding(DocContainerPadding docContainerPadding) {
        // A null padding is logged and ignored, so the previous padding stays in effect.
        if (docContainerPadding == null) {
            Logger3.log(Module.DOC.name(), TAG, "docContainerPadding is null");
            return;
        }
        mDocContainerPadding = docContainerPadding;
        if (mDocEditorFragment != null) {
            // Writing into the arguments as well as the live fragment keeps the "padding" entry in
            // step with the value just applied.
            mDocEditorFragment.getArguments().putSerializable("padding", mDocContainerPadding);
            mDocEditorFragment.setContainerPadding(mDocContainerPadding);
        }
    }


    @Override
    public void updateDocContainerFragment(String url) {
        if (mDocEditorFragment != null) {
            // The false flag marks an ordinary update; forceUpdateDocContainerFragment passes true
            // instead.
            mDocEditorFragment.update(url, false);
        }
    }

    @Override
    public void forceUpdateDocContainerFragment(String url) {
        if (mDocEditorFragment != null) {
            mDocEditorFragment.update(url, true);
        }
    }

    /**
     * 封装bundle
     */
    private Bundle transformBundle(String url) {
        // Bundle keys are "url", "activityRoot" and "padding", filled from the argument and the
        // fields set just before.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("activityRoot", mActivityRoot);
        bundle.putSerializable("padding", mDocContainerPadding);
        return bundle;
    }

    @Override
    public void notifyTopPaddingChange(int topPadding) {
        if (mDocEditorFragment != null) {
            mDocEditorFragment.notifyTopPaddingChange(topPadding);
        }
    }

    @Override
    public WebViewWrapper getDocWebView() {
        if (mDocEditorFragment != null) {
            return mDocEditorFragment.getWebView();
        }
        return null;
    }

    @Override
    public KeyboardToggleListener getKeyBoardToggleListener() {
        return mKeyBoardToggleListener;
    }

    @Override
    public void registerKeyBoardListener(KeyboardToggleListener keyboardToggleListener) {
        // The listener is only stored, for getKeyBoardToggleListener. A later registration
        // replaces it, and onDestroy clears it.
        mKeyBoardToggleListener = keyboardToggleListener;
    }

    @Override
    public void onBack() {
        if (mDocEditorFragment != null) {
            mDocEditorFragment.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mKeyBoardToggleListener = null;

        // The destroyed notice needs the fragment's activity, so it is skipped when the fragment
        // is detached.
        if (mDocEditorFragment != null && mDocEditorFragment.getActivity() != null) {
            // Missing arguments or a missing "add_doc_container" key both count as true; only an
            // explicit false skips the notice.
            boolean needPopContainer = mDocEditorFragment.getArguments() != null ? mDocEditorFragment.getArguments().getBoolean("add_doc_container", true) : true;
            if (needPopContainer) {
                WEDocInterface.getInterfaceImpl().onWebViewContainerDestroyed(mDocEditorFragment.getActivity());
            }
        }

        // The fragment is cleared only after the notice, because the notice uses its activity.
        mDocEditorFragment = null;
        DocWebViewCacheManager.getInstance();
        DocWebViewCacheManager.onDestroy();
    }
}
