/*
 * Stand-in for the Ariver RenderCallContext (outside mini-app container SDK): one event or call sent to a render.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.fastjson.JSONObject;

public class RenderCallContext {
    public static final String TYPE_EVENT = "event";
    public static final String TYPE_CALLBACK = "callback";

    private final String action;
    private final JSONObject param;
    private final String eventId;
    private final String type;

    public RenderCallContext(String action, JSONObject param, String eventId, String type) {
        this.action = action;
        this.param = param;
        this.eventId = eventId;
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public String getEventId() {
        return eventId;
    }

    public String getType() {
        return type;
    }
}
