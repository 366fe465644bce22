/*
 * A picker wheel: a list that shows visibleItemCount rows of its data and selects the row in the
 * middle. After a fling it settles on the nearest row; a tapped row is scrolled to the middle and
 * selected. The selected item goes to OnWheelItemSelectedListener, taps to
 * OnWheelItemClickListener. A non-looping wheel has blank rows before and after its data, so
 * setSelection takes a row position counting those (data index + blank rows above); a looping
 * wheel repeats its data instead.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import taurus.OnWheelItemClickListener;
import taurus.OnWheelItemSelectedListener;
import taurus.WheelViewStyle;

public class WheelView<T> extends ListView {
    private static final int LOOP_REPEAT = 100;

    private List<T> data = new ArrayList<>();
    private WheelViewStyle style = new WheelViewStyle();
    private WheelAdapter<T> wheelAdapter;
    private OnWheelItemSelectedListener<T> selectedListener;
    private OnWheelItemClickListener<T> clickListener;
    private int selectedRow = -1;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    settle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        setOnItemClickListener((parent, view, row, id) -> {
            int index = dataIndex(row);
            if (index < 0) {
                return;
            }
            setSelection(row);
            if (clickListener != null) {
                clickListener.onItemClick(index, data.get(index));
            }
        });
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    public void setOnWheelItemClickListener(OnWheelItemClickListener<T> listener) {
        this.clickListener = listener;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : new ArrayList<>(data);
        refreshRows();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style == null ? new WheelViewStyle() : style;
        if (this.style.isShowDivider()) {
            if (this.style.getDividerColor() != 0) {
                setDivider(new ColorDrawable(this.style.getDividerColor()));
            }
            setDividerHeight(dp(this.style.getDividerHeight()));
        } else {
            setDivider(null);
            setDividerHeight(0);
        }
        refreshRows();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter instanceof WheelAdapter) {
            @SuppressWarnings("unchecked")
            WheelAdapter<T> typed = (WheelAdapter<T>) adapter;
            wheelAdapter = typed;
        }
        super.setAdapter(adapter);
        refreshRows();
    }

    /**
     * Puts the row at the given position (blank rows included) in the middle and selects it.
     */
    @Override
    public void setSelection(int row) {
        super.setSelection(Math.max(0, row - half()));
        select(row);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = dp(style.getItemHeight()) * style.getVisibleItemCount()
                + getDividerHeight() * Math.max(0, style.getVisibleItemCount() - 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private int half() {
        return style.getVisibleItemCount() / 2;
    }

    /** Index in data of a row, or -1 for a blank row. */
    private int dataIndex(int row) {
        if (data.isEmpty()) {
            return -1;
        }
        if (style.isLoop()) {
            return row % data.size();
        }
        int index = row - half();
        return index >= 0 && index < data.size() ? index : -1;
    }

    private void refreshRows() {
        if (wheelAdapter == null) {
            return;
        }
        List<T> rows = new ArrayList<>();
        if (style.isLoop()) {
            for (int i = 0; i < LOOP_REPEAT; i++) {
                rows.addAll(data);
            }
        } else {
            for (int i = 0; i < half(); i++) {
                rows.add(null);
            }
            rows.addAll(data);
            for (int i = 0; i < half(); i++) {
                rows.add(null);
            }
        }
        wheelAdapter.setRows(rows, style, selectedRow);
    }

    /** Snaps the row nearest the middle into it once scrolling stops. */
    private void settle() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = getFirstVisiblePosition();
        if (-first.getTop() > first.getHeight() / 2) {
            top++;
        }
        int row = top + half();
        if (!style.isLoop()) {
            row = Math.max(half(), Math.min(row, half() + data.size() - 1));
        }
        setSelection(row);
    }

    private void select(int row) {
        int index = dataIndex(row);
        if (index < 0) {
            return;
        }
        selectedRow = row;
        if (wheelAdapter != null) {
            wheelAdapter.setSelectedRow(row);
        }
        if (selectedListener != null) {
            selectedListener.onItemSelected(index, data.get(index));
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
