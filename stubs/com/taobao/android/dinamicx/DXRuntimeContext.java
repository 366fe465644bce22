/*
 * Stand-in for the maker's DinamicX template renderer: what a widget of a rendered template can
 * reach (the context, the engine, the template data and the user context the app set).
 */
package com.taobao.android.dinamicx;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.model.DXLongSparseArray;

public class DXRuntimeContext {

    private final Context context;
    private final DinamicXEngine engine;
    private JSONObject data;
    private Object userContext;
    private Object flattenConfig;

    public DXRuntimeContext(Context context, DinamicXEngine engine) {
        this.context = context;
        this.engine = engine;
    }

    /** The Android context of the rendered view. */
    public Context n() {
        return context;
    }

    public Context getContext() {
        return context;
    }

    /** The engine context: E().b() is the engine that rendered the template. */
    public EngineContext E() {
        return new EngineContext(engine);
    }

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    /** The user context the app set for this render. */
    @SuppressWarnings("unchecked")
    public <T> T u() {
        return (T) userContext;
    }

    public void setUserContext(Object userContext) {
        this.userContext = userContext;
    }

    /** The flattening settings of this render. */
    @SuppressWarnings("unchecked")
    public <T> T C() {
        return (T) flattenConfig;
    }

    /** The widgets the engine knows, by widget id. */
    public <T> DXLongSparseArray<T> k() {
        return engine == null ? new DXLongSparseArray<>() : engine.widgets();
    }

    /** The expression parsers the engine knows, by parser id. */
    public <T> DXLongSparseArray<T> m() {
        return engine == null ? new DXLongSparseArray<>() : engine.parsers();
    }

    public static class EngineContext {
        private final DinamicXEngine engine;

        EngineContext(DinamicXEngine engine) {
            this.engine = engine;
        }

        public DinamicXEngine b() {
            return engine;
        }
    }
}
