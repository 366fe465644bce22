/*
 * The host's plug-in for the JS API namespace "biz.chat", registered by LightappDocProvider in place of
 * the built-in Chat; it extends Chat, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.Chat;

public class TaurusBizChat extends Chat implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "biz.chat";
    }
}
