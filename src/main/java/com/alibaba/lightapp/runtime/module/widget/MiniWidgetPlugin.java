/*
 * A module's hook into DX card widgets: it sees each template event of a widget first and returns
 * true when it handled it, so the widget's built-in handling is skipped. Reached through
 * ModuleProxy; without a registered module the widgets handle every event themselves.
 */
package com.alibaba.lightapp.runtime.module.widget;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public abstract class MiniWidgetPlugin {

    public abstract boolean handleEngineEvent(String eventName, DXEvent event, Object[] args, DXRuntimeContext context);
}
