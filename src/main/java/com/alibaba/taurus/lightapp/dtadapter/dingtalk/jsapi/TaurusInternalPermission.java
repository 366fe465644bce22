/*
 * The host's plug-in for the JS API namespace "internal.permission", registered by LightappDocProvider in place of
 * the built-in Permission; it extends Permission, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.internal.Permission;

public class TaurusInternalPermission extends Permission implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "internal.permission";
    }
}
