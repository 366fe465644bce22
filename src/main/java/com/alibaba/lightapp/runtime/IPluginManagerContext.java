/*
 * The host a PluginManager works in (a web view, a Weex or Windmill instance, a Flutter page, a
 * mini-app page): its activity and context, the page urls, reloading, the nuva navigation context
 * and a console that plugins log to.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.content.Context;

public interface IPluginManagerContext {
    Activity getActivity();

    Context getContext();

    void reload();

    String getRealUrl(String url);

    String getCurrentUrl();

    INuvaContext getNuvaContext();

    IConsole console();

    interface IConsole {
        void log(Object... messages);

        void debug(Object... messages);

        void info(Object... messages);

        void warn(Object... messages);

        void error(Object... messages);
    }
}
