/*
 * Lays out child nodes left to right and wraps them into rows when the width is fixed, with
 * childSpacing between items and lineSpacing between rows. Both spacings are set through
 * onSetIntAttribute and copied on clone. onMeasure first measures every non-gone child, then
 * either groups them with getRowList to sum row heights or, without an exact width, treats all
 * children as one horizontal row. onLayout calls getRowList again with the measured width, so
 * measure must run first and the grouping repeats the same arithmetic. The row width and height
 * helpers include child margins, so spacing and margins add together.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.view.View;

import com.taobao.android.dinamicx.view.DXNativeFrameLayout;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.util.ArrayList;
import java.util.List;

import taurus.DXBaseLayoutWidgetNode;
import taurus.DXWidgetBuilder;

/**
 * 流式布局，自动换行的原理：
 * 1.将子View分开为多行
 * 2.遍历子View,通过子View宽度和已饶行宽度的对比，确定新行的开始位置
 * 3.往当前行循环添加子View，同时宽度和行高累加
 * 4.测量、布局当前行
 * 5.跳出循环，进行下一行的逻辑
 */
public class DXDDFlowLayoutWidgetNode extends DXBaseLayoutWidgetNode {
    public static final long DXDDFLOWLAYOUT_DDFLOWLAYOUT = 2857255115189792682L;

    public static final long DXDDFLOWLAYOUT_CHILDSPACING = -2998955212716502571L;
    public static final long DXDDFLOWLAYOUT_LINESPACING = -2369181291898902408L;

    private int childSpacing;
    private int lineSpacing;

    /**
     * 创建WidgetNode实例
     *
     * @param o 创建WidgetNode需要的参数，没有携带null
     * @return 返回一个WidgetNode，绝对不为null
     */
    @Override
    public DXWidgetNode build(Object o) {
        return new DXDDFlowLayoutWidgetNode();
    }

    /**
     * DXWidgetNode支持WidgetNode的复用，节省创建WidgetNode的时间。当需要复用WidgetNode时会被调用
     *
     * @param dxWidgetNode destWidgetNode
     */
    @Override
    public void onClone(DXWidgetNode dxWidgetNode, boolean b) {
        // Returns before super.onClone for null or other node types, so in that case nothing, not
        // even base fields, is copied.
        if (dxWidgetNode == null || !(dxWidgetNode instanceof DXDDFlowLayoutWidgetNode)) {
            return;
        }
        super.onClone(dxWidgetNode, b);

        DXDDFlowLayoutWidgetNode flowLayoutWidgetNode = (DXDDFlowLayoutWidgetNode) dxWidgetNode;
        this.childSpacing = flowLayoutWidgetNode.childSpacing;
        this.lineSpacing = flowLayoutWidgetNode.lineSpacing;
    }

    @Override
    public View onCreateView(Context context) {
        return new DXNativeFrameLayout(context);
    }

    @Override
    public void onRenderView(Context context, View view) {
        super.onRenderView(context, view);
    }

    @Override
    public void onBindEvent(Context context, View view, long v) {
        super.onBindEvent(context, view, v);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = DXMeasureSpec.a(widthMeasureSpec);
        int heightMode = DXMeasureSpec.a(heightMeasureSpec);
        int childCount = getChildrenCount();

        //测量子View（2 表示节点不可见且不占位）
        for (int i = 0; i < childCount; i++) {
            DXWidgetNode child = getChildAt(i);
            // Children with visibility 2 are neither measured here nor placed in rows by
            // getRowList.
            if (child.getVisibility() == 2) {
                continue;
            }
            // Each child gets a spec built from its own layout size alone; this node's width and
            // height specs are not passed down.
            int childWidthMeasureSpec = innerGetChildMeasureSpec(child.getLayoutWidth());
            int childHeightMeasureSpec = innerGetChildMeasureSpec(child.getLayoutHeight());
            child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
        }

        if (widthMode == View.MeasureSpec.EXACTLY) {
            // The row width excludes horizontal padding, while setMeasuredDimension receives the
            // full spec width below.
            int maxWidth = DXMeasureSpec.b(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
            int totalHeight = 0;
            List<ArrayList<DXWidgetNode>> rowList = getRowList(maxWidth);
            int rowCount = rowList.size();
            for (int i = 0; i < rowCount; i++) {
                ArrayList<DXWidgetNode> rowNodeList = rowList.get(i);
                int rowHeight = getRowHeight(rowNodeList);
                totalHeight += rowHeight;
            }
            // Spacing is added only between rows, e.g. row heights 30 and 20 with lineSpacing 8
            // give 30 + 20 + 8 = 58.
            totalHeight += Math.max(0, rowList.size() - 1) * lineSpacing;
            int measureHeight = heightMode == View.MeasureSpec.EXACTLY ?
                    DXMeasureSpec.b(heightMeasureSpec) : totalHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(DXMeasureSpec.b(widthMeasureSpec), measureHeight);
        } else {
            //如果没有ExactlyMeasure，就当水平布局来处理
            int totalWidth = 0;
            int maxHeight = 0;
            int visibleCount = 0;
            for (int i = 0; i < childCount; i++) {
                DXWidgetNode child = getChildAt(i);
                if (child.getVisibility() == 2) {
                    continue;
                }
                int childWidthSpace = innerGetChildSpaceWidth(child);
                // No spacing precedes the first visible child, e.g. widths 40 and 30 with
                // childSpacing 10 give 40 + 10 + 30 = 80 before padding is added.
                int spacing = visibleCount > 0 ? childSpacing : 0;
                visibleCount++;
                totalWidth += childWidthSpace + spacing;
                int childHeightSpace = innerGetChildSpaceHeight(child);
                if (childHeightSpace > maxHeight) {
                    maxHeight = childHeightSpace;
                }
            }
            int measureWidth = totalWidth + getPaddingLeft() + getPaddingRight();
            int measureHeight = heightMode == View.MeasureSpec.EXACTLY ? DXMeasureSpec.b(heightMeasureSpec) : maxHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(measureWidth, measureHeight);
        }
    }

    /**
     * 按行数来分组View
     */
    private ArrayList<ArrayList<DXWidgetNode>> getRowList(int maxWidth) {
        int childCount = getChildrenCount();
        ArrayList<ArrayList<DXWidgetNode>> listArray = new ArrayList<>();
        ArrayList<DXWidgetNode> rowNodeList = null;
        // Index of the row currently being filled; it only grows when a child opens a new row.
        int rowCount = 0;
        for (int i = 0; i < childCount; i++) {
            DXWidgetNode child = getChildAt(i);
            if (child.getVisibility() == 2) {
                continue;
            }
            //缓存第一行
            if (listArray.size() == 0) {
                rowNodeList = new ArrayList<>();
                listArray.add(rowNodeList);
            } else {
                rowNodeList = listArray.get(rowCount);
            }
            int childWidth = innerGetChildSpaceWidth(child);
            // The first child of a row is always accepted, so a child wider than maxWidth still
            // gets a row of its own instead of being dropped.
            if (rowNodeList.size() == 0) {
                //每行的开始元素
                rowNodeList.add(child);//加入当前行
            } else {
                // Width the row would have if this child joined: items, spacing already between
                // them, the child and one more spacing. With maxWidth 100, childSpacing 10 and
                // widths 40, 40, 30, the second child needs 40 + 0 + 40 + 10 = 90 and joins. The
                // third needs 80 + 10 + 30 + 10 = 130 and starts row two.
                int addWidth = getRowWidth(rowNodeList) + Math.max(0, rowNodeList.size() - 1) * childSpacing + childWidth + childSpacing;
                if (addWidth > maxWidth) {
                    // 放不下，添加到下一行
                    rowNodeList = new ArrayList<>();
                    listArray.add(rowNodeList);
                    rowNodeList.add(child);
                    rowCount++;
                } else {
                    rowNodeList.add(child);//加入当前行
                }
            }
        }
        return listArray;
    }


    /**
     * Horizontal space a child occupies, its measured width plus left and right margins; row
     * grouping, measuring and layout all rely on it.
     */
    private int innerGetChildSpaceWidth(DXWidgetNode child) {
        return child.getMeasuredWidth() + child.getMarginLeft() + child.getMarginRight();
    }

    private int innerGetChildSpaceHeight(DXWidgetNode child) {
        return child.getMeasuredHeight() + child.getMarginTop() + child.getMarginBottom();
    }


    private int getRowWidth(ArrayList<DXWidgetNode> rowNodeList) {
        int width = 0;
        if (rowNodeList == null || rowNodeList.size() == 0) {
            return width;
        }
        for (DXWidgetNode widgetNode : rowNodeList) {
            width += innerGetChildSpaceWidth(widgetNode);
        }
        return width;
    }

    /**
     * A row is as tall as its tallest child including vertical margins; in onLayout every child is
     * placed from the row top, so shorter ones sit at the top.
     */
    private int getRowHeight(ArrayList<DXWidgetNode> rowNodeList) {
        int height = 0;
        if (rowNodeList == null || rowNodeList.size() == 0) {
            return height;
        }
        for (DXWidgetNode widgetNode : rowNodeList) {
            int spaceHeight = innerGetChildSpaceHeight(widgetNode);
            if (spaceHeight > height) {
                height = spaceHeight;
            }
        }
        return height;
    }


    private int innerGetChildMeasureSpec(int layoutSize) {
        int spaceSize;
        int spaceMode;
        // A positive layout size becomes an exact spec; zero or negative sizes get AT_MOST with
        // half of Integer.MAX_VALUE, leaving the child to size itself.
        if (layoutSize > 0) {
            spaceSize = layoutSize;
            spaceMode = View.MeasureSpec.EXACTLY;
        } else {
            spaceSize = Integer.MAX_VALUE >> 1;
            spaceMode = View.MeasureSpec.AT_MOST;
        }
        return DXMeasureSpec.a(spaceSize, spaceMode);
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Uses the measured width, so when onMeasure had an exact width the rows here match the
        // ones it counted.
        int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        List<ArrayList<DXWidgetNode>> rowList = getRowList(maxWidth);
        int rowCount = rowList.size();
        // Top of the current row, starting at the top padding and growing by each row height plus
        // lineSpacing except after the last row.
        int z_top = getPaddingTop();
        for (int i = 0; i < rowCount; i++) {
            ArrayList<DXWidgetNode> rowNodes = rowList.get(i);
            int rowHeight = getRowHeight(rowNodes);
            int x_left = getPaddingLeft();
            int rowItemCount = rowNodes.size();
            for (int j = 0; j < rowItemCount; j++) {
                DXWidgetNode child = rowNodes.get(j);
                int childSpace = innerGetChildSpaceWidth(child);
                // Each child sits at its margins inside its slot, e.g. x_left 10 and marginLeft 4
                // put its left edge at 14. x_left then moves by the child's full space plus
                // childSpacing, except after the last item.
                int layoutLeft = x_left + child.getMarginLeft();
                int layoutTop = z_top + child.getMarginTop();
                int layoutRight = layoutLeft + child.getMeasuredWidth();
                int layoutBottom = layoutTop + child.getMeasuredHeight();
                child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
                x_left += childSpace + (j != rowItemCount - 1 ? childSpacing : 0);
            }
            z_top += rowHeight + (i != rowCount - 1 ? lineSpacing : 0);
        }
    }


    @Override
    public void onSetIntAttribute(long key, int value) {
        // Only these two keys are kept on this node; every other int attribute goes to the base
        // class.
        if (DXDDFLOWLAYOUT_CHILDSPACING == key) {
            this.childSpacing = value;
        } else if (DXDDFLOWLAYOUT_LINESPACING == key) {
            this.lineSpacing = value;
        } else {
            super.onSetIntAttribute(key, value);
        }
    }

    public static class Builder implements DXWidgetBuilder {
        @Override
        public DXWidgetNode build(Object object) {
            return new DXDDFlowLayoutWidgetNode();
        }
    }

}
