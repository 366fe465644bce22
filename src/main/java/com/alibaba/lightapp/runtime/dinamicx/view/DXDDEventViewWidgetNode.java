/*
 * A DinamicX node that declares its own ID constants and leaves view creation, rendering, event
 * binding and measuring to DXWidgetNode without change.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.DXWidgetBuilder;

public class DXDDEventViewWidgetNode extends DXWidgetNode {

    /**
     * onEvent
     */
    public static final long DXDDEVENTVIEW_ONEVENT = 5176470697800537318L;

    /**
     * DDEventView
     */
    public static final long DXDDEVENTVIEW_DDEVENTVIEW = -1906831917445416912L;

    public DXWidgetNode build(Object object) {
        return new DXDDEventViewWidgetNode();
    }

    public View onCreateView(Context context) {
        return super.onCreateView(context);
    }

    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    public void onBindEvent(Context context, View view, long eventType) {
        super.onBindEvent(context, view, eventType);
    }

    /**
     * Measuring adds nothing, so this node sizes exactly as a plain DXWidgetNode does.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class Builder implements DXWidgetBuilder {
        /**
         * Returns a new node on every call, the same as the node's own build method.
         */
        public DXWidgetNode build(Object object) {
            return new DXDDEventViewWidgetNode();
        }
    }
}
