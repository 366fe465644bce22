/*
 * The host's plug-in for the JS API namespace "internal.chat", registered by LightappDocProvider in place of
 * the built-in InternalChat; it extends InternalChat, so every built-in action of the namespace stays.
 * As a TaurusJsApiExtension it also names those actions to the web container.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.plugin.biz.InternalChat;

public class TaurusInternalChat extends InternalChat implements TaurusJsApiExtension {

    @Override
    public String getNamespace() {
        return "internal.chat";
    }
}
