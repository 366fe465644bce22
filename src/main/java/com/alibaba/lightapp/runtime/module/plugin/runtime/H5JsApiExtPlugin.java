package com.alibaba.lightapp.runtime.module.plugin.runtime;

import android.content.Context;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.ActionResponse;
import com.alibaba.lightapp.runtime.PluginManager;

import org.json.JSONException;

/**
 * Extension point for JS API calls: needHandle tells whether a request applies, and handle
 * produces the ActionResponse for it.
 */
public abstract class H5JsApiExtPlugin {

    public abstract boolean needHandle(ActionRequest request) throws JSONException;
    public abstract ActionResponse handle(ActionRequest request, Context context, PluginManager pluginManager);
}
