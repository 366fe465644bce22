/*
 * A DinamicX text node that runs its text through IMInterface.handleEmotions before every measure,
 * so layout sizes the converted text; all other callbacks defer to BaseEmotionTextNode.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.ActivityUtils;
import taurus.TextWidgetNode;
import taurus.DXWidgetBuilder;

/**
 * 表情文本
 */
public class DXDDEmotionTextViewWidgetNode extends TextWidgetNode {

    /**
     * DDEmotionTextView
     */
    public static final long DXDDEMOTIONTEXTVIEW_DDEMOTIONTEXTVIEW = -5644479532197388620L;

    public DXWidgetNode build(Object object) {
        return new DXDDEmotionTextViewWidgetNode();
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
     * The font size given to handleEmotions comes from ActivityUtils.spToPx applied to getTextSize().
     * The result replaces the node's text before super.onMeasure runs, so measurement sees the
     * converted text.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence text = getText();
        int fontSize = ActivityUtils.spToPx(getDXRuntimeContext().n(), getTextSize());
        text = IMInterface.getInterfaceImpl().handleEmotions(getDXRuntimeContext().n(), text, fontSize, true);
        setText(text);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class Builder implements DXWidgetBuilder {
        /**
         * Returns a new node on every call, the same as the node's own build method.
         */
        public DXWidgetNode build(Object object) {
            return new DXDDEmotionTextViewWidgetNode();
        }
    }
}
