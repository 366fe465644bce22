/*
 * A DinamicX text node that keeps a long start-time attribute and displays the elapsed time
 * through a DXDtTimingView. On every render it passes the start time and its own listener to the
 * view. On each tick the listener writes the elapsed string into the node's text and requests
 * layout, because the text width can change as the count grows. Measuring and event binding defer
 * to TextWidgetNode unchanged.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.TextWidgetNode;
import taurus.DXWidgetBuilder;

/**
 * 通过定时刷新的微应用组件。
 */
public class DXDtTimingViewWidgetNode extends TextWidgetNode {
    public static final long DXDTTIMINGVIEW_DTTIMINGVIEW = -2996299700539023161L;
    public static final long DXDTTIMINGVIEW_STARTTIME = -7438709519465369658L;

    /**
     * Defaults to 0, which the view treats as invalid, so no timer runs until the template sets a
     * positive value.
     */
    private long startTime;

    @Override
    public DXWidgetNode build(Object obj) {
        return new DXDtTimingViewWidgetNode();
    }

    @Override
    public void onClone(DXWidgetNode widgetNode, boolean isClone) {
        // A null source or a node of another type is ignored completely, including the super call.
        if (widgetNode == null || !(widgetNode instanceof DXDtTimingViewWidgetNode)) {
            return;
        }

        super.onClone(widgetNode, isClone);
        this.startTime = ((DXDtTimingViewWidgetNode) widgetNode).startTime;
    }

    @Override
    public View onCreateView(Context context) {
        return new DXDtTimingView(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);

        if (view instanceof DXDtTimingView) {
            DXDtTimingView timingView = (DXDtTimingView) view;
            // Called on every render. A view that is already running keeps its timer but picks up
            // the new start time.
            timingView.startTiming(startTime, mOnTimingListener);
        }
    }

    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetLongAttribute(long id, long value) {
        // Unknown long ids go to the base node.
        if (DXDTTIMINGVIEW_STARTTIME == id) {
            this.startTime = value;
        } else {
            super.onSetLongAttribute(id, value);
        }
    }

    public static class Builder implements DXWidgetBuilder {

        @Override
        public DXWidgetNode build(Object obj) {
            return new DXDtTimingViewWidgetNode();
        }
    }

    /**
     * One listener per node. It updates the node's text, and requestLayout re-measures it for the
     * new string.
     */
    private DXDtTimingView.OnTimingListener mOnTimingListener = new DXDtTimingView.OnTimingListener() {
        @Override
        public void onTiming(String timing) {
            setText(timing);
            requestLayout();
        }
    };

}
