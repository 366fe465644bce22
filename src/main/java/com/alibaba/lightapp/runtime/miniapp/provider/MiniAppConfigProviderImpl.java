/*
 * The mini-app container's configuration provider (H5ConfigProvider): container settings come from
 * the runtime's mini-app configuration (MiniappConfig). No maker domain lists are configured in
 * this build, so no url counts as one of the maker's domains.
 */
package com.alibaba.lightapp.runtime.miniapp.provider;

import com.alibaba.lightapp.runtime.miniapp.config.MiniappConfig;

import dingtalk.alipay.mobile.nebula.provider.H5ConfigProvider;

public class MiniAppConfigProviderImpl implements H5ConfigProvider {

    @Override
    public String getConfig(String key) {
        return key == null ? null : MiniappConfig.getDefaultConfig(key);
    }

    @Override
    public boolean isAliDomains(String url) {
        return false;
    }

    @Override
    public boolean isAlipayDomains(String url) {
        return false;
    }

    @Override
    public String getConfigWithProcessCache(String key) {
        return getConfig(key);
    }
}
