/*
 * Stand-in for the maker's DinamicX template renderer: one node of a template's widget tree, the
 * base class of the app's own widgets. It keeps the node's layout values, children and attributes
 * and calls the widget hooks (onCreateView, onMeasure, onRenderView, ...) the app overrides.
 */
package com.taobao.android.dinamicx.widget;

import android.content.Context;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DXWidgetNode {

    /** The view tag under which a rendered view keeps its node. */
    public static final int TAG_WIDGET_NODE = 0x3e000001;

    private DXRuntimeContext runtimeContext;
    private DXWidgetNode parent;
    private final List<DXWidgetNode> children = new ArrayList<>();
    private DXWidgetNode referenceNode;
    private boolean flatten;
    private String userId;
    private int visibility = View.VISIBLE;
    private WeakReference<View> wrView;
    private int layoutWidth;
    private int layoutHeight;
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;
    private int measuredWidth;
    private int measuredHeight;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    private boolean layoutRequested;
    private final List<DXEvent> postedEvents = new ArrayList<>();

    /** Measure specs of nodes, packed like Android's View.MeasureSpec. */
    public static class DXMeasureSpec {
        public static final int UNSPECIFIED = View.MeasureSpec.UNSPECIFIED;
        public static final int EXACTLY = View.MeasureSpec.EXACTLY;
        public static final int AT_MOST = View.MeasureSpec.AT_MOST;

        public static int makeMeasureSpec(int size, int mode) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }

        public static int getSize(int measureSpec) {
            return View.MeasureSpec.getSize(measureSpec);
        }

        public static int getMode(int measureSpec) {
            return View.MeasureSpec.getMode(measureSpec);
        }

        /** The mode of a spec (getMode). */
        public static int a(int measureSpec) {
            return getMode(measureSpec);
        }

        /** The size of a spec (getSize). */
        public static int b(int measureSpec) {
            return getSize(measureSpec);
        }

        /** A spec of the size and mode (makeMeasureSpec). */
        public static int a(int size, int mode) {
            return makeMeasureSpec(size, mode);
        }

        /** A spec of the size and mode (makeMeasureSpec). */
        public static int b(int size, int mode) {
            return makeMeasureSpec(size, mode);
        }
    }

    // ---- hooks the app's widgets override ----

    /** A new node of this widget type (the builder role of a node). */
    public DXWidgetNode build(Object o) {
        return new DXWidgetNode();
    }

    public View onCreateView(Context context) {
        return new View(context);
    }

    public void onRenderView(Context context, View view) {
        view.setVisibility(visibility);
        view.setTag(TAG_WIDGET_NODE, this);
        wrView = new WeakReference<>(view);
    }

    /** The view this node was last rendered into, weakly held; null before the first render. */
    public WeakReference<View> getWRView() {
        return wrView;
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(DXMeasureSpec.getSize(widthMeasureSpec), DXMeasureSpec.getSize(heightMeasureSpec));
    }

    public void onBindEvent(Context context, View view, long eventId) {
    }

    public void onClone(DXWidgetNode widgetNode, boolean deepClone) {
        runtimeContext = widgetNode.runtimeContext;
        flatten = widgetNode.flatten;
        userId = widgetNode.userId;
        visibility = widgetNode.visibility;
        layoutWidth = widgetNode.layoutWidth;
        layoutHeight = widgetNode.layoutHeight;
        marginLeft = widgetNode.marginLeft;
        marginTop = widgetNode.marginTop;
        marginRight = widgetNode.marginRight;
        marginBottom = widgetNode.marginBottom;
        paddingLeft = widgetNode.paddingLeft;
        paddingTop = widgetNode.paddingTop;
        paddingRight = widgetNode.paddingRight;
        paddingBottom = widgetNode.paddingBottom;
    }

    public void onSetIntAttribute(long key, int value) {
    }

    public void onSetStringAttribute(long key, String value) {
    }

    public void onSetLongAttribute(long key, long value) {
    }

    public void onSetMapAttribute(long key, JSONObject value) {
    }

    // ---- layout ----

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    protected final void setMeasuredDimension(int width, int height) {
        measuredWidth = width;
        measuredHeight = height;
    }

    public void layout(int l, int t, int r, int b) {
        boolean changed = l != left || t != top || r != right || b != bottom;
        left = l;
        top = t;
        right = r;
        bottom = b;
        onLayout(changed, l, t, r, b);
    }

    /** Hook of container nodes: place the children inside the given bounds. */
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    /** Marks the node for a new measure and layout pass of its template. */
    public void requestLayout() {
        layoutRequested = true;
    }

    public boolean isLayoutRequested() {
        return layoutRequested;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public int getMeasuredWidth() {
        return measuredWidth;
    }

    public int getMeasuredHeight() {
        return measuredHeight;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutSize(int width, int height) {
        layoutWidth = width;
        layoutHeight = height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public void setMargins(int left, int top, int right, int bottom) {
        marginLeft = left;
        marginTop = top;
        marginRight = right;
        marginBottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }

    public int getRight() {
        return right;
    }

    public int getBottom() {
        return bottom;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    // ---- tree ----

    public DXRuntimeContext getDXRuntimeContext() {
        return runtimeContext;
    }

    public void setDXRuntimeContext(DXRuntimeContext runtimeContext) {
        this.runtimeContext = runtimeContext;
    }

    public DXWidgetNode getParentWidget() {
        return parent;
    }

    public List<DXWidgetNode> getChildren() {
        return children;
    }

    public int getChildrenCount() {
        return children.size();
    }

    public DXWidgetNode getChildAt(int index) {
        return children.get(index);
    }

    public void addChild(DXWidgetNode child) {
        child.parent = this;
        children.add(child);
    }

    public boolean isFlatten() {
        return flatten;
    }

    public DXWidgetNode getReferenceNode() {
        return referenceNode;
    }

    public void setReferenceNode(DXWidgetNode referenceNode) {
        this.referenceNode = referenceNode;
        this.flatten = referenceNode != null;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** This node or the first descendant (pre-order) whose user id is the one given. */
    public DXWidgetNode queryWidgetNodeByUserId(String id) {
        if (id == null) {
            return null;
        }
        if (id.equals(userId)) {
            return this;
        }
        for (DXWidgetNode child : children) {
            DXWidgetNode found = child.queryWidgetNodeByUserId(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Events are kept on the node; the renderer that would dispatch them is not here. */
    public void postEvent(DXEvent event) {
        postedEvents.add(event);
    }

    public List<DXEvent> getPostedEvents() {
        return postedEvents;
    }
}
