/*
 * Hosts a chart inside a DinamicX layout. The node stores the "data" map attribute and creates a
 * DDF2CanvasView. On each render it attaches or resizes a DDF2CanvasViewAdapter, gives it the data
 * and requests a draw. The adapter lazily creates one CanvasChart at the node's measured size, and
 * each draw routes the data by its "type" to ChartUtils. The chart is released when the view
 * detaches or the measured size changes, and the next draw builds a new one, so size and data must
 * reach the adapter before a draw can succeed.
 */
package com.alibaba.lightapp.runtime.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.runtime.miniapp.monitor.MiniLogger;
import com.antgroup.antv.f2.F2CanvasView;
import com.taobao.android.dinamicx.widget.DXWidgetNode;

import taurus.CanvasChart;
import taurus.DXWidgetBuilder;

public class DXDDChartViewWidgetNode extends DXWidgetNode {

    /**
     * DDChartView
     */
    public static final long DXDDCHARTVIEW_DDCHARTVIEW = -7977119805286710752L;

    /**
     * data
     */
    public static final long DXDDCHARTVIEW_DATA = 33556442494L;

    public DXWidgetNode build(Object object) {
        return new DXDDChartViewWidgetNode();
    }

    /**
     * 根据属性ID设置属性值
     *
     * @param attrId 对应DinamicX的业务属性ID
     * @param value  对应DinamicX的业务属性值
     */
    @Override
    public void onSetMapAttribute(long attrId, JSONObject value) {
        // Only the data attribute is kept here; every other ID goes to DXWidgetNode unchanged.
        if (attrId == DXDDCHARTVIEW_DATA) {
            this.data = value;
        } else {
            super.onSetMapAttribute(attrId, value);
        }
    }

    /**
     * Copies the data reference from a node of the same type; for any other type, neither
     * super.onClone nor the copy runs.
     */
    public void onClone(DXWidgetNode oldWidgetNode, boolean isClone) {
        if (oldWidgetNode != null && oldWidgetNode instanceof DXDDChartViewWidgetNode) {
            super.onClone(oldWidgetNode, isClone);
            this.data = ((DXDDChartViewWidgetNode) oldWidgetNode).data;
        }
    }

    private static final String TAG = "chart";

    @Override
    public View onCreateView(Context context) {
        // This subclass ties drawing to the window lifecycle: attaching requests a draw, and
        // detaching releases the current chart, so a later attach draws into a new one.
        DDF2CanvasView canvasView = new DDF2CanvasView(context) {

            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                renderChart(this);
            }


            @Override
            protected void onDetachedFromWindow() {
                super.onDetachedFromWindow();
                if (mAdapter != null) {
                    mAdapter.onDestroy();
                }
            }
        };
        canvasView.initCanvasContext();
        return canvasView;
    }

    /**
     * Dispatches on the "type" string; an unknown or missing type draws nothing and logs nothing.
     * An exception thrown by the drawing code is caught and logged here.
     */
    private static void innerCanvasDraw(CanvasChart chart, JSONObject data) {
        String type = data.getString("type");
        try {
            if ("histogram".equals(type)) {
                ChartUtils.drawHistogram(chart, data);
            } else if ("lineChart".equals(type)) {
                ChartUtils.drawLineChart(chart, data);
            } else if ("pieChart".equals(type)) {
                ChartUtils.drawPieChart(chart, data);
            }
        } catch (Throwable e) {
            MiniLogger.traceWidget(TAG, "chart renderer data error");
        }
    }

    /**
     * Only requests a draw through postCanvasDraw; the drawing itself is done in the adapter's
     * onCanvasDraw.
     */
    private void renderChart(DDF2CanvasView view) {
        view.postCanvasDraw();
    }

    private JSONObject data;

    /**
     * Runs on each render pass. The adapter must exist with the current size before the data is
     * set and a draw is requested, so initF2CanvasAdapter comes first.
     */
    public void onRenderView(Context context, View view) {
        if (view instanceof DDF2CanvasView) {
            DDF2CanvasView canvasView = (DDF2CanvasView) view;
            initF2CanvasAdapter(canvasView);
            if (canvasView.mAdapter instanceof DDF2CanvasViewAdapter) {
                ((DDF2CanvasViewAdapter) canvasView.mAdapter).setData(data);
            }
            renderChart(canvasView);
        }
    }

    /**
     * Creates the adapter on the first render with the node's measured size. If the width or
     * height later changes, the old chart is released before the new size is stored, so the next
     * draw builds one at that size; an unchanged size keeps the existing chart.
     */
    private void initF2CanvasAdapter(DDF2CanvasView canvasView) {
        if (canvasView.mAdapter == null) {
            canvasView.setAdapter(new DDF2CanvasViewAdapter(canvasView, getMeasuredWidth(), getMeasuredHeight()));
        } else {
            F2CanvasView.a_2 ddf2CanvasViewAdapter = canvasView.mAdapter;
            if (ddf2CanvasViewAdapter instanceof DDF2CanvasViewAdapter) {
                DDF2CanvasViewAdapter adapter = (DDF2CanvasViewAdapter) ddf2CanvasViewAdapter;
                if (adapter.mWidth != getMeasuredWidth() || adapter.mHeight != getMeasuredHeight()) {
                    adapter.onDestroy();
                    adapter.setWidth(getMeasuredWidth());
                    adapter.setHeight(getMeasuredHeight());
                }
            }
        }
    }

    public void onBindEvent(Context context, View view, long eventType) {
        super.onBindEvent(context, view, eventType);
    }

    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public static class Builder implements DXWidgetBuilder {
        public DXWidgetNode build(Object object) {
            return new DXDDChartViewWidgetNode();
        }
    }

    /**
     * Holds the chart, its size and its data between draws, and serves as both the draw adapter
     * and the touch listener of the view it is given.
     */
    static class DDF2CanvasViewAdapter implements F2CanvasView.a_2, F2CanvasView.c {
        private F2CanvasView mF2CanvasView;
        private int mWidth, mHeight;
        private CanvasChart mChart;
        private JSONObject mChartData;

        DDF2CanvasViewAdapter(F2CanvasView view, int width, int height) {
            mF2CanvasView = view;
            mWidth = width;
            mHeight = height;
            mF2CanvasView.setOnCanvasTouchListener(this);
        }

        public void setData(JSONObject data) {
            mChartData = data;
        }

        public void setWidth(int width) {
            this.mWidth = width;
        }

        public void setHeight(int height) {
            this.mHeight = height;
        }

        @Override
        public void onCanvasDraw(F2CanvasView view) {
            // Drawing needs both data and a non-zero size; a node measured as 0 by 0 logs and
            // draws nothing until a later render supplies a size.
            if(mChartData == null) {
                Log.e(TAG, "onCanvasDraw: data error");
                return;
            }
            if(mWidth == 0 || mHeight == 0) {
                Log.e(TAG, "onCanvasDraw: size error");
                return;
            }
            // The chart is created once and reused; if creation throws, this draw is skipped and
            // the next one tries again.
            if (mChart == null) {
                try {
                    mChart = CanvasChart.create(view.getContext(), "DXDDChartViewWidgetNode", mWidth, mHeight);
                } catch (Throwable ignore) {
                    return;
                }
            }
            // Every draw calls clear() and setCanvasView(view) before the data is applied, even
            // when the chart is reused.
            mChart.clear();
            mChart.setCanvasView(view);
            innerCanvasDraw(mChart, mChartData);
        }

        @Override
        public void onDestroy() {
            // Nulling the chart makes the next onCanvasDraw build a new one, using whatever width
            // and height are set by then.
            if (mChart != null) {
                mChart.destroy();
                mChart = null;
            }
        }

        @Override
        public void onTouch(F2CanvasView view, F2CanvasView.d event) {
            // Touches that arrive before the first successful draw, or after onDestroy, are
            // dropped.
            if (mChart != null) {
                mChart.onTouch(event);
            }
        }
    }

    /**
     * Keeps its own reference to the adapter passed to setAdapter, so the node can read, test and
     * reuse it across renders.
     */
    static class DDF2CanvasView extends F2CanvasView {

        F2CanvasView.a_2 mAdapter;

        public DDF2CanvasView(Context context) {
            this(context, null);
        }

        public DDF2CanvasView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setAdapter(a_2 adapter) {
            super.setAdapter(adapter);
            this.mAdapter = adapter;
        }
    }
}
