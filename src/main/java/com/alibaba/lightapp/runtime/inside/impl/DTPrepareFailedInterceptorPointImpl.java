/*
 * Handles a failed resource prepare by showing a fixed toast and returning true, which stops the
 * container from opening the app; the initialize and finalize hooks do nothing.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alibaba.ariver.resource.api.prepare.PrepareContext;
import com.alibaba.ariver.resource.api.prepare.PrepareException;
import com.alibaba.ariver.resource.api.prepare.PrepareFailedInterceptorPoint;

import taurus.ActivityUtils;

public class DTPrepareFailedInterceptorPointImpl implements PrepareFailedInterceptorPoint {

    @Override
    public void onInitialized() {

    }

    @Override
    public void onFinalized() {

    }

    @Override
    public boolean intercepted(PrepareContext prepareContext, PrepareException e) {
        //弹出toast
        ActivityUtils.showToast("暂未开通，敬请期待");
        //拦截，不继续用容器打开
        return true;
    }
}
