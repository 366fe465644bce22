/*
 * Stand-in for the Ariver NativeCallContext (outside mini-app container SDK): one JS API call made to native
 * code: its action name, parameters, calling node and render.
 */
package com.alibaba.ariver.engine.api.bridge.model;

import com.alibaba.ariver.engine.api.Render;
import com.alibaba.fastjson.JSONObject;

public class NativeCallContext {
    private static long sNextId = 1;

    private final String id;
    private final String name;
    private final JSONObject params;
    private final Object node;
    private final Render render;
    private final String source;

    private NativeCallContext(Builder builder) {
        synchronized (NativeCallContext.class) {
            this.id = builder.id != null ? builder.id : "native_" + (sNextId++);
        }
        this.name = builder.name;
        this.params = builder.params != null ? builder.params : new JSONObject();
        this.node = builder.node;
        this.render = builder.render;
        this.source = builder.source;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }

    public Object getNode() {
        return node;
    }

    public Render getRender() {
        return render;
    }

    public String getSource() {
        return source;
    }

    public static class Builder {
        private String id;
        private String name;
        private JSONObject params;
        private Object node;
        private Render render;
        private String source;

        public Builder id(String id) {
            this.id = id;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder params(JSONObject params) {
            this.params = params;
            return this;
        }

        public Builder node(Object node) {
            this.node = node;
            return this;
        }

        public Builder render(Render render) {
            this.render = render;
            return this;
        }

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public NativeCallContext build() {
            return new NativeCallContext(this);
        }
    }
}
