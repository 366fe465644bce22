/*
 * One page of a Nebula-run mini app as its host sees it: the H5Page the container made, its content
 * view, the intent it was opened with and whether it is a tab page. Render callbacks registered here
 * are for Weex-rendered pages.
 */
package com.alibaba.lightapp.runtime.miniapp;

import android.content.Intent;
import android.view.View;

import com.alibaba.lightapp.runtime.miniapp.callback.MiniPageRenderCallback;
import com.alibaba.lightapp.runtime.weex.IWeexButler;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.util.H5Utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MiniPageInstance implements IMiniPageInstance {

    private final H5Page mPage;
    private final Intent mIntent;
    private final boolean mTabPage;
    private final List<MiniPageRenderCallback> mRenderCallbacks = new CopyOnWriteArrayList<>();

    public MiniPageInstance(H5Page page, Intent intent, boolean tabPage) {
        mPage = page;
        mIntent = intent;
        mTabPage = tabPage;
    }

    public H5Page getMainPage() {
        return mPage;
    }

    public boolean isTabPage() {
        return mTabPage;
    }

    /** The Weex view of a Weex-rendered page; pages here are web-rendered (no Weex module), so none. */
    public IWeexButler getPageWeexInstance() {
        return null;
    }

    public void registerWeexCallback(MiniPageRenderCallback callback) {
        if (callback != null && !mRenderCallbacks.contains(callback)) {
            mRenderCallbacks.add(callback);
        }
    }

    public void unregisterWeexCallback(MiniPageRenderCallback callback) {
        mRenderCallbacks.remove(callback);
    }

    @Override
    public View getMainContentView() {
        return mPage.getContentView();
    }

    @Override
    public Intent getIntent() {
        return mIntent;
    }

    /** Loads the page's url (its "url" param) into the page. */
    @Override
    public void launchPage() {
        mPage.loadUrl(H5Utils.getString(mPage.getParams(), "url"));
    }

    /** The Nebula page runs from launchPage to onDestroy; it has no start, resume, pause or stop of its own. */
    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        mRenderCallbacks.clear();
        if (!mPage.pageIsClose()) {
            mPage.exitPage();
        }
    }
}
