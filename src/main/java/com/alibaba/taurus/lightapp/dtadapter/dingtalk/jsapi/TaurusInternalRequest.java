/*
 * The host's plug-in for the JS API namespace "internal.request", registered by LightappDocProvider in place of
 * the built-in Request; it extends Request, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.internal.Request;

public class TaurusInternalRequest extends Request implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "internal.request";
    }
}
