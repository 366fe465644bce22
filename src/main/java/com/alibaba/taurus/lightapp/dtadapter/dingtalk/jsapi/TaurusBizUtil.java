/*
 * The host's plug-in for the JS API namespace "biz.util", registered by LightappDocProvider in place of
 * the built-in Util; it extends Util, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.Util;

public class TaurusBizUtil extends Util implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.util";
    }
}
