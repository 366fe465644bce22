/*
 * The mini-app container's page handler provider (H5PageHandlerProvider): asked whether leaving a
 * page is handled by the host. The runtime adds no exit handling of its own, so the container's
 * default exit runs.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import android.app.Activity;

import dingtalk.alipay.mobile.h5container.api.H5Page;
import dingtalk.alipay.mobile.nebula.provider.H5PageHandlerProvider;

public class MiniAppPageHandlerProviderImpl implements H5PageHandlerProvider {

    @Override
    public boolean handlerPageExit(H5Page page, Activity activity) {
        return false;
    }
}
