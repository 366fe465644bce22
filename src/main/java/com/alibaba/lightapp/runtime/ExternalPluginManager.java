/*
 * JS APIs served outside the built-in plugins ("外接API"): a handler registered for a
 * "service.action" name, else the host's JS API plug-in (H5JsApiExtPlugin, which the host registers
 * in ModuleManifest) when its needHandle claims the request, takes the request before the plugin
 * manager looks up its own plugin. The permission service, when set, must permit the call first; a
 * refusal is answered with error 7.
 */
package com.alibaba.lightapp.runtime;

import com.alibaba.lightapp.runtime.module.ModuleProxy;
import com.alibaba.lightapp.runtime.module.plugin.runtime.H5JsApiExtPlugin;

import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ExternalPluginManager {

    /**
     * Answers one request through the plugin manager's callbackToJs.
     */
    public interface ExternalHandler {
        void handle(ActionRequest request, PluginManager pluginManager);
    }

    private static final ExternalPluginManager INSTANCE = new ExternalPluginManager();

    private final Map<String, ExternalHandler> mHandlers = new ConcurrentHashMap<>();

    public static ExternalPluginManager getInstance() {
        return INSTANCE;
    }

    public void register(String api, ExternalHandler handler) {
        if (api != null && handler != null) {
            mHandlers.put(api, handler);
        }
    }


    /**
     * Returns true when an external handler claimed the request; the answer then reaches the page
     * through the handler (or an error if the permission service refused it).
     */
    public boolean handle(final ActionRequest request, PermissionService permissionService, final PluginManager pluginManager) {
        if (request == null) {
            return false;
        }
        ExternalHandler registered = mHandlers.get(request.service + "." + request.action);
        final ExternalHandler handler = registered != null ? registered : extPluginHandler(request);
        if (handler == null) {
            return false;
        }
        if (permissionService == null) {
            handler.handle(request, pluginManager);
            return true;
        }
        permissionService.requestAction(request, new ActionContext() {
            @Override
            public void onPermit() {
                handler.handle(request, pluginManager);
            }

            @Override
            public void onDeny() {
                pluginManager.callbackToJs(new ActionResponse(ActionResponse.Status.ERROR,
                        Plugin.buildErrorResult(Plugin.ERR_UNAUTHORIZED, "Not authorized")), request.callbackId);
            }

            @Override
            public void onError(int errorCode, String errMsg) {
                pluginManager.callbackToJs(new ActionResponse(ActionResponse.Status.ERROR,
                        Plugin.buildErrorResult(errorCode, errMsg)), request.callbackId);
            }
        });
        return true;
    }

    /**
     * The host's JS API plug-in as a handler when it claims the request (needHandle may tag or
     * rename the request for its handle); its answer goes to the page unless it answers later.
     */
    private static ExternalHandler extPluginHandler(ActionRequest request) {
        final H5JsApiExtPlugin plugin = ModuleProxy.get(H5JsApiExtPlugin.class);
        try {
            if (plugin == null || !plugin.needHandle(request)) {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
        return new ExternalHandler() {
            @Override
            public void handle(ActionRequest req, PluginManager pluginManager) {
                ActionResponse response = plugin.handle(req, pluginManager.getContext(), pluginManager);
                if (response != null && (ActionResponse.Status.NO_RESULT != response.getStatus() || !response.getKeepCallback())) {
                    pluginManager.callbackToJs(response, req.callbackId);
                }
            }
        };
    }
}
