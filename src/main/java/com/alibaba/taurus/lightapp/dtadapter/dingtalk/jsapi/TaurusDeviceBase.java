/*
 * The host's plug-in for the JS API namespace "device.base", registered by LightappDocProvider in place of
 * the built-in Base; it extends Base, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.device.Base;

public class TaurusDeviceBase extends Base implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "device.base";
    }
}
