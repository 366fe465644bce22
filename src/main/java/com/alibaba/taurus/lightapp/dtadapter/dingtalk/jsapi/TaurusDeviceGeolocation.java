/*
 * The host's plug-in for the JS API namespace "device.geolocation", registered by LightappDocProvider in place of
 * the built-in Geolocation; it extends Geolocation, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.device.Geolocation;

public class TaurusDeviceGeolocation extends Geolocation implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "device.geolocation";
    }
}
