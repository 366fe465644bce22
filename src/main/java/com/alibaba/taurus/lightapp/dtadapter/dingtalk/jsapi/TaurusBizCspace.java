/*
 * The host's plug-in for the JS API namespace "biz.cspace", registered by LightappDocProvider in place of
 * the built-in CSpace; it extends CSpace, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.CSpace;

public class TaurusBizCspace extends CSpace implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.cspace";
    }
}
