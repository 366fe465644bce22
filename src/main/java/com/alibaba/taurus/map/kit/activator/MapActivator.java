/*
 * Start-up activator of the map module (run by MapInitTask in the main process, delayed in the
 * lightweight mode): adds the module's JS API (MapLocationJsApi: choosing and viewing a location
 * on the native map pages) to the web container's ApiRegistry, once.
 */
package com.alibaba.taurus.map.kit.activator;

import java.util.List;
import java.util.Map;

import taurus.ApiRegistry;
import taurus.MapLocationJsApi;
import taurus.Plugin2;

public class MapActivator extends Plugin2 {

    @Override
    public void start(Map<String, Object> args) {
        MapLocationJsApi api = new MapLocationJsApi();
        List<String> names = api.getApiNameList();
        if (names == null || names.isEmpty() || ApiRegistry.findService(names.get(0)) != null) {
            return;
        }
        ApiRegistry.mergeApiMap(api);
        ApiRegistry.addService(api);
    }
}
