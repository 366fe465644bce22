/*
 * Text node whose view is an IconFontTextView, leaving text, rendering, events and measurement to
 * the base text node.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.TextWidgetNode;
import taurus.DXWidgetBuilder;

/**
 * 基于IconFontTextView
 */
public class DXDDIconFontViewWidgetNode extends TextWidgetNode {
    public static final long DXDDICONFONTVIEW_DDICONFONTVIEW = -8568476028952463279L;

    /**
     * 创建WidgetNode实例
     *
     * @param o 创建WidgetNode需要的参数，没有携带null
     * @return 返回一个WidgetNode，绝对不为null
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDIconFontViewWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        // The view type is the only change from the base text node; the remaining overrides just
        // call super.
        return new IconFontTextView(context);
    }


    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    /**
     * 当View需要绑定事件时，会被调用（在使用之前需要在原始模板中设置eventList）
     *
     * @param context 上下文
     * @param view    被绑定的View
     * @param eventId 被绑定View的事件
     */
    @Override
    public void onBindEvent(Context context, View view, long eventId) {
        super.onBindEvent(context, view, eventId);
    }

    /**
     * 当WidgetNode需要做measure时被调用
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measurement comes wholly from the base node, so the icon view is sized like ordinary
        // text.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public static class Builder implements DXWidgetBuilder {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXDDIconFontViewWidgetNode();
        }
    }
}
