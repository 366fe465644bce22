/*
 * Shares one MiniWidgetDXEngine among the DX card widgets of a screen: getInstance hands the engine of
 * the widget's context (making it on first use) and records the widget; destroyInstance forgets the
 * widget and destroys the engine once no widget of that context uses it.
 */
package com.alibaba.lightapp.runtime.dinamicx.miniwidget;

import android.content.Context;

import com.alibaba.lightapp.runtime.miniwidget.MiniDXWidget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class MiniWidgetDXEngineManager {

    private static final Map<Context, MiniWidgetDXEngine> sEngines = new HashMap<>();
    private static final Map<Context, Set<MiniDXWidget>> sUsers = new HashMap<>();

    private MiniWidgetDXEngineManager() {
    }

    public static synchronized MiniWidgetDXEngine getInstance(Context context, MiniDXWidget widget) {
        MiniWidgetDXEngine engine = sEngines.get(context);
        if (engine == null) {
            engine = new MiniWidgetDXEngine();
            sEngines.put(context, engine);
            sUsers.put(context, new HashSet<MiniDXWidget>());
        }
        sUsers.get(context).add(widget);
        return engine;
    }

    public static synchronized void destroyInstance(Context context, MiniDXWidget widget) {
        Set<MiniDXWidget> users = sUsers.get(context);
        if (users == null) {
            return;
        }
        users.remove(widget);
        if (users.isEmpty()) {
            sUsers.remove(context);
            MiniWidgetDXEngine engine = sEngines.remove(context);
            if (engine != null) {
                engine.onDestroy();
            }
        }
    }
}
