/*
 * Base of the nav bars of the original (Nebula) mini-app container, as the page's H5 title bar. The
 * page's exitApp JS API (MiniappOpenAppPlugin) closes the app through closeMicroAppByJSAPI, which
 * finishes the activity that shows it. No nav bar of this kind is created in this build.
 */
package com.alibaba.lightapp.runtime.miniapp.view;

import android.app.Activity;
import android.content.Context;

import dingtalk.alipay.mobile.nebula.view.H5TitleView;

public abstract class BaseNavbarView implements H5TitleView {

    protected final Activity mActivity;

    public BaseNavbarView(Context context) {
        mActivity = context instanceof Activity ? (Activity) context : null;
    }

    public void closeMicroAppByJSAPI() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
        }
    }
}
