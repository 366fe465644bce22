/*
 * The host's plug-in for the JS API namespace "biz.navigation", registered by LightappDocProvider in place of
 * the built-in Navigation; it extends Navigation, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

public class TaurusBizNavigation extends Navigation implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.navigation";
    }
}
