/*
 * Stand-in for UcSdkSetupProvider of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.mobile.nebulauc.provider;

import android.content.Context;
import android.os.Bundle;
import com.alipay.mobile.nebulauc.impl.UCWebView;

public interface UcSdkSetupProvider {
    boolean init(boolean coldLaunch, Bundle data, UcSdkSetupCallback callback);

    void onCoreInited();

    String getCoreZipFilePath(Context context);

    void onWebViewCreated(Context context, UCWebView ucWebView);

    void onWebViewCreateException(Throwable throwable);

    void onWebViewInit(Context context, UCWebView ucWebView);

    interface UcSdkSetupCallback {
        void onSuccess(String message);

        void onFailed(Throwable throwable, String message);
    }
}
