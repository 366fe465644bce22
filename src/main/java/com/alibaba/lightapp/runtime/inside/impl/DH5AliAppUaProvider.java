/*
 * Supplies the user-agent product fields: the token is the version name read through ActivityUtils
 * for the Doraemon context, and the name is a fixed string.
 */
package com.alibaba.lightapp.runtime.inside.impl;

import com.alibaba.doraemon.Doraemon;
import com.alipay.mobile.nebula.provider.H5AliAppUaProvider;

import taurus.ActivityUtils;

public class DH5AliAppUaProvider implements H5AliAppUaProvider {
    @Override
    public String getProductToken() {
        return ActivityUtils.getVersionName(Doraemon.getContext());
    }

    @Override
    public String getProductName() {
        return "DINGTALK";
    }


}
