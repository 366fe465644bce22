/*
 * JS APIs served outside the built-in plugins ("外接API"): a handler registered for a
 * "service.action" name takes the request before the plugin manager looks up its own plugin. The
 * permission service, when set, must permit the call first; a refusal is answered with error 7.
 */
package com.alibaba.lightapp.runtime;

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
        if (request == null || mHandlers.isEmpty()) {
            return false;
        }
        final ExternalHandler handler = mHandlers.get(request.service + "." + request.action);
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
}
