/*
 * Returns the same core library path that TheOneV8Delegate reports, in place of the inherited UC
 * provider's location.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alibaba.lightapp.runtime.ariver.engine.common.v8.TheOneV8Delegate;
import com.alipay.mobile.nebulauc.provider.H5UCProviderImpl;

public class DCustomUCProviderImp extends H5UCProviderImpl {
    @Override
    public String getWebViewCoreSoPath() {
        return new TheOneV8Delegate().getWebViewCoreSoPath();
    }
}
