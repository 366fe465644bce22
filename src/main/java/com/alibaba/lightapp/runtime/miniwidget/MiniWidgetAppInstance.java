/*
 * The mini app behind card widgets (MiniWidget, MiniDXWidget): one app instance serves many widgets,
 * each opening its own page with its own params and registered under its native event id while it
 * lives.
 */
package com.alibaba.lightapp.runtime.miniwidget;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstance;
import com.alibaba.lightapp.runtime.miniapp.IMiniPageInstanceInitListener;
import com.alibaba.lightapp.runtime.miniapp.MiniappInstance;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MiniWidgetAppInstance extends MiniappInstance {

    private final Map<String, IMiniPageInstance> mWidgets = new ConcurrentHashMap<>();

    public MiniWidgetAppInstance(Context context, String appId, Bundle startParams) {
        super(context, appId, startParams);
    }

    /** Opens the widget's page with the widget's own params on top of the app's. */
    public void initPageInstance(Context context, String pageUrl, Bundle widgetParams, IMiniPageInstanceInitListener listener) {
        createPage(context, pageUrl, widgetParams, listener);
    }

    public void registerWidget(String nativeEventId, IMiniPageInstance page) {
        if (nativeEventId != null && page != null) {
            mWidgets.put(nativeEventId, page);
        }
    }

    public void unregisterWidget(String nativeEventId) {
        if (nativeEventId != null) {
            mWidgets.remove(nativeEventId);
        }
    }
}
