/*
 * The Weex butler of a mini-app page rendered by Weex (WeexPageImpl): a WeexButler that also ties
 * the page to its Weex instance (RuntimeWXSDKInstance as MiniPageDelegate), so that the page's
 * modules (WeexNebulaBridge) find the page that a call comes from.
 */
package com.alibaba.lightapp.runtime.eapp.core.container;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.weex.WeexButler;

import dingtalk.alipay.mobile.h5container.api.H5Page;

public class MiniWXInstance extends WeexButler {

    public MiniWXInstance(Context context, Bundle startParams) {
        super(context);
    }

    /** The page whose content this butler renders; null without a Weex instance. */
    public void registerMiniPage(H5Page page) {
        if (mWXInstance != null) {
            mWXInstance.registerMiniPage(page);
        }
    }

    public void unregisterMiniPage() {
        if (mWXInstance != null) {
            mWXInstance.unregisterMiniPage();
        }
    }
}
