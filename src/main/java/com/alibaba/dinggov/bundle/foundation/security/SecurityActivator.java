/*
 * Start-up activator of the security bundle (run by SecurityPhase0Task and SecurityInitTask in the
 * main process, before DingGuardManager starts the security provider): adds the bundle's JS API
 * (SecurityApi: watermark config, VPN, screenshot policy) to the web container's ApiRegistry. Both
 * tasks may run it; the API is added once.
 */
package com.alibaba.dinggov.bundle.foundation.security;

import java.util.List;
import java.util.Map;

import taurus.ApiRegistry;
import taurus.Plugin2;
import taurus.SecurityApi;

public class SecurityActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> args) {
        SecurityApi api = new SecurityApi();
        List<String> names = api.getApiNameList();
        if (names == null || names.isEmpty() || ApiRegistry.findService(names.get(0)) != null) {
            return;
        }
        ApiRegistry.mergeApiMap(api);
        ApiRegistry.addService(api);
    }
}
