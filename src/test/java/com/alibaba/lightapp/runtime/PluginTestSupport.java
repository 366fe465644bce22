/*
 * Builds the PluginManager a web page has, for tests of JS API plug-ins: its page context is the
 * given activity at the given URL, plug-in actions run at once on the calling thread, and every
 * answer the page would get is kept in the given map under its callback id (and, where a list is
 * given, the name of every event sent to the page in that list).
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

public final class PluginTestSupport {

    private PluginTestSupport() {
    }

    public static PluginManager pluginManager(final Activity activity, final String url,
            final Map<String, ActionResponse> answers) {
        return pluginManager(activity, url, answers, null);
    }

    public static PluginManager pluginManager(final Activity activity, final String url,
            final Map<String, ActionResponse> answers, final List<String> events) {
        PluginManager manager = new PluginManager(new IPluginManagerContext() {
            @Override public Activity getActivity() { return activity; }
            @Override public Context getContext() { return activity; }
            @Override public void reload() { }
            @Override public String getRealUrl(String realUrl) { return realUrl; }
            @Override public String getCurrentUrl() { return url; }
            @Override public INuvaContext getNuvaContext() { return null; }
            @Override public IConsole console() { return null; }
        }) {
            @Override
            public void doCallbackToJs(ActionResponse response, String callbackId) {
                answers.put(callbackId, response);
            }

            @Override
            public void dispatchEvent(String event, JSONObject params) {
                if (events != null) {
                    events.add(event);
                }
            }
        };
        manager.setExecutorService(Runnable::run);
        return manager;
    }
}
