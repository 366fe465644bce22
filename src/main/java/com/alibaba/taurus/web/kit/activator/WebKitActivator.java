/*
 * Start-up activator of the web kit (the work tab's portal pages), run by WebInitTask after the
 * web core: adds the kit's JS API (WorkTitleBarService: the portal page sets the work tab's title
 * colour) to the web container's ApiRegistry, once.
 */
package com.alibaba.taurus.web.kit.activator;

import java.util.List;
import java.util.Map;

import taurus.ApiRegistry;
import taurus.Plugin2;
import taurus.WorkTitleBarService;

public class WebKitActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> args) {
        WorkTitleBarService api = new WorkTitleBarService();
        List<String> names = api.getApiNameList();
        if (names == null || names.isEmpty() || ApiRegistry.findService(names.get(0)) != null) {
            return;
        }
        ApiRegistry.mergeApiMap(api);
        ApiRegistry.addService(api);
    }
}
