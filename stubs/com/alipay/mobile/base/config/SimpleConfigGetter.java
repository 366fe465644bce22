/*
 * Stand-in for the mPaaS SimpleConfigGetter (outside SDK): reads a switch from the container config
 * (RVConfigService); null when it is not set.
 */
package com.alipay.mobile.base.config;

import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.service.RVConfigService;

public class SimpleConfigGetter {
    public static final SimpleConfigGetter INSTANCE = new SimpleConfigGetter();

    public String getConfig(String key) {
        RVConfigService service = RVProxy.get(RVConfigService.class);
        return service == null ? null : service.getConfig(key, null);
    }
}
