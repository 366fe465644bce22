/*
 * The host's plug-in for the JS API namespace "biz.user", registered by LightappDocProvider in place of
 * the built-in User; it extends User, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.User;

public class TaurusBizUser extends User implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.user";
    }
}
