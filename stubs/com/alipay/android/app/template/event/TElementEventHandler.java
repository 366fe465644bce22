/*
 * Stand-in for TElementEventHandler of the Alipay mini-app / web container SDKs (outside code that no registry serves),
 * written from its callers. Models keep what is set on them; calls that need the container engine or a server
 * do nothing and answer null / false / 0, claiming no success.
 */
package com.alipay.android.app.template.event;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.app.template.ITemplateClickCallback;

public interface TElementEventHandler {
    String onGetCustomAttr(Object event, String key);

    boolean onEvent(EventType eventType, String bizId, JSONObject param, Object extra);

    boolean onAsyncEvent(EventType eventType, String jsonParam, ITemplateClickCallback callback);

    /** The kind of a template element event; the engine that names the kinds is not here. */
    enum EventType {
    }
}
