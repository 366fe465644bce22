/*
 * The page plugin of a Weex page (WeexPageImpl): it takes the page events that a web view would
 * take. "h5PageLoadUrl" renders the url with the page's Weex butler, "showLoading" and "hideLoading"
 * show and hide the page's loading state, and "h5PageBackground" colours the page's content view.
 */
package com.alibaba.lightapp.runtime.eapp.core.container.plugin;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.eapp.core.container.WeexPageImpl;
import com.alibaba.lightapp.runtime.weex.WeexButler;

import dingtalk.alipay.mobile.h5container.api.H5BridgeContext;
import dingtalk.alipay.mobile.h5container.api.H5Event;
import dingtalk.alipay.mobile.h5container.api.H5EventFilter;
import dingtalk.alipay.mobile.h5container.api.H5SimplePlugin;

public class WeexPagePlugin extends H5SimplePlugin {

    public static final String LOAD_URL = "h5PageLoadUrl";
    public static final String SHOW_LOADING = "showLoading";
    public static final String HIDE_LOADING = "hideLoading";
    public static final String PAGE_BACKGROUND = "h5PageBackground";

    private final WeexPageImpl mPage;

    public WeexPagePlugin(WeexPageImpl page) {
        mPage = page;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        filter.addAction(LOAD_URL);
        filter.addAction(SHOW_LOADING);
        filter.addAction(HIDE_LOADING);
        filter.addAction(PAGE_BACKGROUND);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String action = event.getAction();
        JSONObject param = event.getParam();
        if (LOAD_URL.equals(action)) {
            String url = param == null ? null : param.getString("url");
            WeexButler butler = mPage.getWXButler();
            if (TextUtils.isEmpty(url) || butler == null) {
                return false;
            }
            butler.loadUrl(url);
            return true;
        } else if (SHOW_LOADING.equals(action)) {
            mPage.showLoadingView();
            return true;
        } else if (HIDE_LOADING.equals(action)) {
            mPage.hideLoadingView();
            return true;
        } else if (PAGE_BACKGROUND.equals(action)) {
            View view = mPage.getContentView();
            if (view == null || param == null || !param.containsKey("backgroundColor")) {
                return false;
            }
            view.setBackgroundColor(param.getIntValue("backgroundColor"));
            return true;
        }
        return false;
    }
}
