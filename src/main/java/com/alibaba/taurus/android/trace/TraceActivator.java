/*
 * Plugin that, on start, registers a CertServiceImpl built from the optional channel_list metadata
 * entry with ServiceLocator2, and unregisters that service on stop.
 */
package com.alibaba.taurus.android.trace;

import java.util.HashMap;
import java.util.Map;

import taurus.CertService;
import taurus.CertServiceImpl;
import taurus.Plugin2;
import taurus.ServiceLocator2;

public class TraceActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> metaData) {
        HashMap<String, String> configMap = new HashMap<>();
        // The key is copied only when present; a present key mapped to null is stored as an empty
        // string, so the config map never holds a null value.
        if (metaData != null && metaData.containsKey("channel_list")) {
            configMap.put("channel_list", metaData.get("channel_list") == null ? "" : (String) metaData.get("channel_list"));
        }
        ServiceLocator2.registerService(CertService.class, new CertServiceImpl(configMap));
    }

    @Override
    public void stop() {
        ServiceLocator2.unregisterService(CertService.class);
    }

    @Override
    public void lazyInit() {

    }
}
