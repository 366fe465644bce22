/*
 * Hosts a mini app on the home screen, driven by a single URL stored in the fragment arguments.
 * parseUrl turns that URL into an app id, page and query, which the overridden getters expose. A
 * navigation provider handed in through setNuvaProvider is wired into the app instance and its
 * main page only when it is a HomeWebViewNavBar; any other object makes those hooks return without
 * effect. refresh parses and reloads only when the URL differs from the current one or a reload is
 * forced.
 */
package com.alibaba.lightapp.runtime.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.lightapp.runtime.IWebViewFragment;
import com.alibaba.lightapp.runtime.MiniappUrlHelper;
import com.alibaba.lightapp.runtime.ariver.instance.TheOneAppInstance;
import com.alibaba.lightapp.runtime.ariver.instance.TheOnePageInstance;
import com.alibaba.lightapp.runtime.home.navbar.HomeWebViewNavBar;
import com.alibaba.lightapp.runtime.miniapp.IMiniAppInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public class HomeMiniAppFragment extends AbsMiniAppBaseFragment implements IWebViewFragment {
    private String mUrl;
    private String mAppId;
    private String mPageURL;
    private String mQuery;
    private static final String KEY_URL = "open_url";
    private Object mNuvaProvider;

    /**
     * The URL travels in the arguments bundle under KEY_URL, so onCreate reads it back from there,
     * also when Android recreates the fragment with its saved arguments.
     */
    public static HomeMiniAppFragment newInstance(String url) {
        HomeMiniAppFragment homeMiniAppFragment = new HomeMiniAppFragment();
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        homeMiniAppFragment.setArguments(args);
        return homeMiniAppFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // parseUrl runs even without arguments; if the helper yields no bundle, id, page and query
        // simply stay unset.
        if (getArguments() != null) {  // maybe null
            mUrl = getArguments().getString(KEY_URL);
        }
        parseUrl();
    }

    @Override
    protected String getMiniAppId() {
        return mAppId;
    }

    @Override
    protected String getMiniAppPage() {
        return mPageURL;
    }

    @Override
    protected String getMiniQuery() {
        return mQuery;
    }

    @Override
    protected View getActionBar() {
        // Returning null means this fragment supplies no action bar view of its own.
        return null;
    }

    @Override
    protected void initNuvaProvider(IMiniAppInstance miniAppInstance) {
        if(!(mNuvaProvider instanceof HomeWebViewNavBar)){
            return;
        }
        HomeWebViewNavBar homeWebViewNavBar = (HomeWebViewNavBar)mNuvaProvider;
        // TheOneAppInstance receives the whole nav bar as its provider, while MiniappInstance only
        // receives the nav bar's navigation model.
        if(miniAppInstance instanceof TheOneAppInstance){
            ((TheOneAppInstance)miniAppInstance).setNuvaProvider(homeWebViewNavBar);
        }else if(miniAppInstance instanceof MiniappInstance && homeWebViewNavBar != null){
            ((MiniappInstance)miniAppInstance).setNavigationModel(homeWebViewNavBar.getNavigationModel());
        }
    }

    @Override
    protected void setMainPage(IMiniPageInstance miniPageInstance) {
        if(!(mNuvaProvider instanceof HomeWebViewNavBar)){
            return;
        }
        HomeWebViewNavBar homeWebViewNavBar = (HomeWebViewNavBar)mNuvaProvider;
        // A TheOnePageInstance is bound only when its page is an H5Page; a MiniPageInstance passes
        // its main page directly.
        if(miniPageInstance instanceof TheOnePageInstance){
            Page page = ((TheOnePageInstance)miniPageInstance).getPage();
            if(page instanceof H5Page){
                homeWebViewNavBar.setH5Page((H5Page)page);
            }
        }else if(miniPageInstance instanceof MiniPageInstance){
            homeWebViewNavBar.setH5Page(((MiniPageInstance)miniPageInstance).getMainPage());
        }
    }

    @Override
    public void refresh(String url) {
        refresh(url, false);
    }

    /**
     * @param isAppChange 为true时强制重新加载
     */
    public void refresh(String url, boolean isAppChange) {
        // A null or empty URL is ignored and the current page stays loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // 强制刷新或新url地址与当前不一致时，重新解析并加载
        if (isAppChange || !url.equals(mUrl)) {
            // mUrl must be set before parseUrl, which reads it, and parseUrl must finish before
            // reload so the new id, page and query are used.
            this.mUrl = url;
            parseUrl();
            reload();
        }
    }

    /**
     * The stored provider is read only by later initNuvaProvider and setMainPage calls; setting it
     * afterwards does not rebind existing instances.
     */
    public void setNuvaProvider(Object provider){
        this.mNuvaProvider = provider;
    }

    private void parseUrl() {
        // If the helper returns null, the previous id, page and query are kept unchanged.
        Bundle args = MiniappUrlHelper.getMiniAppBundleFromUrl(mUrl);
        if (args == null) {
            return;
        }

        // The app id is the first non-empty value among miniAppId, appId and ddAppId; for example,
        // a bundle holding appId "A" and ddAppId "B" gives "A".
        mAppId = args.getString("miniAppId");
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = args.getString("appId");
        }
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = args.getString("ddAppId");
        }

        // page and query are overwritten on every successful parse and become null when absent
        // from the bundle.
        mPageURL = args.getString("page");
        mQuery = args.getString("query");
    }
}
