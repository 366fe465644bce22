/*
 * The Weex "event" module: openURL opens a link from a Weex page through the light-app navigator
 * (RuntimeNavigator), as other pages of the runtime open theirs.
 */
package com.alibaba.lightapp.runtime.weex.extend.module;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;

public class WXEventModule extends WXModule {

    @JSMethod(uiThread = true)
    public void openURL(String url) {
        if (TextUtils.isEmpty(url) || mWXSDKInstance == null) {
            return;
        }
        Context context = mWXSDKInstance.getContext();
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        RuntimeNavigator.open(context, bundle);
    }
}
