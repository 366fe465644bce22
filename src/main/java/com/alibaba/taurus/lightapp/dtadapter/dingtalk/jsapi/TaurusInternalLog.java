/*
 * The host's plug-in for the JS API namespace "internal.log", registered by LightappDocProvider in place of
 * the built-in LogApi; it extends LogApi, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.internal.LogApi;

public class TaurusInternalLog extends LogApi implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "internal.log";
    }
}
