/*
 * Posts an on-expose event from a placeholder view the first time a given unique id becomes
 * visible. It uses a list shared with the caller to remember which ids have already fired. The
 * view calls exportUT when it is made visible or attached while visible, and onRenderView does the
 * same for a visible node. If that happens before setExportData supplies the id and list, exportUT
 * leaves a pending marker; setExportData then clears the marker and runs the export again. onClone
 * carries over the id, list, flag and marker, so reused nodes keep the same list reference.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.List;

import taurus.DXWidgetBuilder;

public class DXDDExposeViewWidgetNode extends DXWidgetNode {
    public static final long DXDDEXPOSEVIEW_DDEXPOSEVIEW = 8375876893798710179L;
    public static final long DXDDEXPOSEVIEW_ONEXPOSE = 5288689083281052505L;

    /**
     * Becomes true on the first setExportData call and is never reset here; while it is false,
     * every export attempt records a pending marker.
     */
    private boolean mIsSetExportData;
    private String mUniqueId;
    private List<String> mExportUTList;
    /**
     * Non-null only while an export attempt is waiting for setExportData; the object itself
     * carries no data, only its presence matters.
     */
    private Object mPaddingExportTask;
    /**
     * 创建WidgetNode实例
     *
     * @param o 创建WidgetNode需要的参数，没有携带null
     * @return 返回一个WidgetNode，绝对不为null
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDExposeViewWidgetNode();
    }

    @Override
    public View onCreateView(Context context) {
        return new View(context) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                if (visibility == VISIBLE) {
                    exportUT();
                }
            }

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (getVisibility() == VISIBLE) {
                    exportUT();
                }
            }
        };
    }

    /**
     * DXWidgetNode支持WidgetNode的复用，节省创建WidgetNode的时间。当需要复用WidgetNode时会被调用
     *
     * @param dxWidgetNode destWidgetNode
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean deepClone) {
        super.onClone(dxWidgetNode, deepClone);

        DXDDExposeViewWidgetNode exposeNode = (DXDDExposeViewWidgetNode) dxWidgetNode;
        mIsSetExportData = exposeNode.mIsSetExportData;
        mUniqueId = exposeNode.mUniqueId;
        // The list reference is shared rather than rebuilt, so ids already exposed through the
        // source node stay recorded for this node too.
        mExportUTList = exposeNode.mExportUTList;
        mPaddingExportTask = exposeNode.mPaddingExportTask;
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
        if (getVisibility() == View.VISIBLE) {
            exportUT();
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
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Stops silently on an empty id or missing list. The contains check means each id posts
     * ONEXPOSE at most once per list, e.g. two nodes sharing id "a" and one list post a single
     * event between them.
     */
    private void exportUT() {
        if (!mIsSetExportData) {
            mPaddingExportTask = new Object();
        }
        if (TextUtils.isEmpty(mUniqueId)) {
            return;
        }
        if (mExportUTList == null) {
            return;
        }
        if (mExportUTList.contains(mUniqueId)) {
            return;
        }
        mExportUTList.add(mUniqueId);
        postEvent(new DXEvent(DXDDEXPOSEVIEW_ONEXPOSE));
    }

    public void setExportData(String uniqueId, List<String> exportUTList) {
        mIsSetExportData = true;
        mUniqueId = uniqueId;
        mExportUTList = exportUTList;
        // Runs the export again only if an attempt came before the data arrived; otherwise the
        // next visibility change or render triggers it.
        if (mPaddingExportTask != null) {
            mPaddingExportTask = null;
            exportUT();
        }
    }

    public static class Builder implements DXWidgetBuilder {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXDDExposeViewWidgetNode();
        }
    }

}
