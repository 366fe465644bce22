/*
 * Reports the UC kernel's setup result to the container. init blocks until UcCoreUtils finishes,
 * then calls exactly one of the callback's success or failure methods. The core path comes from
 * TheOneV8Delegate, the same source DCustomUCProviderImp uses.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.ariver.engine.common.v8.TheOneV8Delegate;
import com.alipay.mobile.nebulauc.impl.UCWebView;
import com.alipay.mobile.nebulauc.provider.UcSdkSetupProvider;

public class DUcSdkSetupProvider implements UcSdkSetupProvider {
    @Override
    public boolean init(boolean coldLaunch, Bundle data, UcSdkSetupCallback callback) {
        // Blocks the calling thread until UcCoreUtils finishes, so the success check below reads a
        // settled result.
        UcCoreUtils.waitUntilFinished();
        if (UcCoreUtils.isUcCoreInitSuccess()) {
            callback.onSuccess("uc kernel init success");
        } else {
            callback.onFailed(new Throwable("uc kernel init fail"), "uc kernel init fail");
        }
        // true is returned in both outcomes; the result is carried only by the callback.
        return true;
    }

    @Override
    public void onCoreInited() {
        // uc 内核初始化完成后会通知这里.
    }

    @Override
    public String getCoreZipFilePath(Context context) {
        return new TheOneV8Delegate().getWebViewCoreSoPath();
    }

    @Override
    public void onWebViewCreated(Context context, UCWebView ucWebView) {

    }

    @Override
    public void onWebViewCreateException(Throwable throwable) {

    }

    @Override
    public void onWebViewInit(Context context, UCWebView ucWebView) {

    }
}
