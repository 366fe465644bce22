/*
 * Start-up activator of the scan module (run by ScanInitTask in the main process): adds the
 * module's JS API ("scan", ScanApi) to the web container's ApiRegistry, once.
 */
package com.alibaba.taurus.scan;

import java.util.Map;

import taurus.ApiRegistry;
import taurus.Plugin2;
import taurus.ScanApi;

public class ScanActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> args) {
        if (ApiRegistry.findService("scan") == null) {
            ScanApi api = new ScanApi();
            ApiRegistry.mergeApiMap(api);
            ApiRegistry.addService(api);
        }
    }
}
