/*
 * The host's plug-in for the JS API namespace "biz.telephone", registered by LightappDocProvider in place of
 * the built-in Telephone; it extends Telephone, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.Telephone;

public class TaurusBizTelephone extends Telephone implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.telephone";
    }
}
