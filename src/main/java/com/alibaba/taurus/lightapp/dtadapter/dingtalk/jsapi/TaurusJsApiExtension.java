/*
 * The web-container side of the host's extension plug-ins: LightappDocProvider registers each one
 * as the class of its JS API namespace and hands an instance to TaurusWebContainer.registerService.
 * Its API names are the plug-in's actions (public methods taking one ActionRequest, the form
 * PluginManager calls) in "namespace.action" form, so the web container lets those calls through;
 * the actions themselves run through the page's PluginManager, which finds the plug-in under its
 * namespace, so process takes no call here.
 */
package com.alibaba.taurus.lightapp.dtadapter.dingtalk.jsapi;

import com.alibaba.lightapp.runtime.ActionRequest;
import com.alibaba.lightapp.runtime.Plugin;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import taurus.ApiRequest2;
import taurus.JsApiCallback2;
import taurus.JsApiHandler;

public interface TaurusJsApiExtension extends JsApiHandler {

    /** The JS API namespace the plug-in is registered under, e.g. "biz.chat". */
    String getNamespace();

    /** Each plug-in class's API names, found once: the web container asks on every call. */
    Map<Class<?>, List<String>> API_NAMES = new ConcurrentHashMap<>();

    @Override
    default List<String> getApiNameList() {
        return API_NAMES.computeIfAbsent(getClass(), type -> scanApiNames());
    }

    /** Scans the plug-in's actions by reflection; getApiNameList keeps the result per class. */
    default List<String> scanApiNames() {
        List<String> names = new ArrayList<>();
        for (Method method : getClass().getMethods()) {
            Class<?> owner = method.getDeclaringClass();
            // Only actions of the namespace's plug-in classes count, not Plugin's own helpers.
            if (owner == Plugin.class || !Plugin.class.isAssignableFrom(owner)
                    || Modifier.isStatic(method.getModifiers())) {
                continue;
            }
            Class<?>[] types = method.getParameterTypes();
            if (types.length == 1 && types[0] == ActionRequest.class) {
                String name = getNamespace() + "." + method.getName();
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return names;
    }

    @Override
    default boolean process(String api, ApiRequest2 request, JsApiCallback2 callback) {
        return false;
    }
}
