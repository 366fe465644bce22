/*
 * Text node that shows icon-font glyphs in a plain TextView and runs emotion handling over its
 * text before measuring. A string attribute with the matching key has each "::name::" tag swapped
 * for the string resource of that name, then becomes the node text. onMeasure passes the text
 * through IMInterface emotion handling at the pixel text size, stores the result and measures with
 * DXMeasureHelper. onRenderView sets the icon typeface on the view after the base render.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.lightapp.runtime.dinamicx.DXUtils;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.ActivityUtils;
import taurus.TextWidgetNode;
import taurus.DXMeasureHelper;
import taurus.DXWidgetBuilder;
import taurus.IconFontTypefaces;
import taurus.StringResolver;

public class DXDDIconViewWidgetNode extends TextWidgetNode {
    public static final long DXDDICONVIEW_DDICONVIEW = -1953089825186565962L;

    /**
     * 创建WidgetNode实例
     *
     * @param o 创建WidgetNode需要的参数，没有携带null
     * @return 返回一个WidgetNode，绝对不为null
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDIconViewWidgetNode();
    }

    /**
     * 创建View，返回的View不能为null
     *
     * @param context 上下文
     * @return 返回一个View
     */
    @Override
    public View onCreateView(Context context) {
        return new TextView(context);
    }

    /**
     * 完成View的渲染
     *
     * @param context 上下文
     * @param view    需要渲染的View
     */
    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
        // The typeface is applied after super renders, on every render, and only when the view is
        // a TextView.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(IconFontTypefaces.getTypeface());
        }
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
        CharSequence text = getText();
        // The node text size is treated as sp and converted to pixels for emotion handling.
        int textSize = ActivityUtils.spToPx(getDXRuntimeContext().n(), getTextSize());

        //处理表情
        text = IMInterface.getInterfaceImpl().handleEmotions(getDXRuntimeContext().n(),
                text, textSize, true);

        // The handled text replaces the node text before measuring, so the measured size reflects
        // it.
        setText(text);
        DXMeasureHelper.applyMeasure(this, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSetStringAttribute(long key, String value) {
        // For this key, empty values go to super unchanged, while non-empty ones go through tag
        // replacement and setText instead of super.
        if (38178040921L == key) {
            if (TextUtils.isEmpty(value)) {
                super.onSetStringAttribute(key, value);
                return;
            }
            //处理iconFont
            value = handleIconFont(value);
            setText(value);
        } else {
            super.onSetStringAttribute(key, value);
        }
    }

    private String handleIconFont(String value) {
        String startTag = "::";
        String endTag = "::";
        return DXUtils.replaceTagValue(value, startTag, endTag, new DXUtils.TagValueReplaceCallback() {
            @Override
            public String replace(String tagValue) {
                // Looks up the tag body as a "string" resource name in the app package;
                // getIdentifier gives 0 when no such resource exists, and the callback then
                // returns null.
                int strid = getDXRuntimeContext().n().getResources().getIdentifier(tagValue,
                        "string", getDXRuntimeContext().n().getPackageName());
                if (strid != 0) {
                    return StringResolver.getString(strid);
                }
                return null;
            }
        });
    }

    public static class Builder implements DXWidgetBuilder {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXDDIconViewWidgetNode();
        }
    }


}
