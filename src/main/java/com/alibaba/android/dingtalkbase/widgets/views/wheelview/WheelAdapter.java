/*
 * Rows of a WheelView: one centred text row per wheel position, in the wheel's style; the
 * selected row gets the selected colour, size and weight. Blank padding rows (null items) let
 * the first and last data rows reach the middle of the wheel.
 */
package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.WheelViewStyle;

public class WheelAdapter<T> extends BaseAdapter {
    private final Context context;
    private List<T> rows = new ArrayList<>();
    private WheelViewStyle style = new WheelViewStyle();
    private int selectedRow = -1;

    public WheelAdapter(Context context) {
        this.context = context;
    }

    void setRows(List<T> rows, WheelViewStyle style, int selectedRow) {
        this.rows = rows;
        this.style = style;
        this.selectedRow = selectedRow;
        notifyDataSetChanged();
    }

    void setSelectedRow(int selectedRow) {
        if (this.selectedRow != selectedRow) {
            this.selectedRow = selectedRow;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public T getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, style.getItemHeight(),
                context.getResources().getDisplayMetrics());
        row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        row.setGravity(Gravity.CENTER);
        T item = rows.get(position);
        row.setText(item == null ? "" : item.toString());
        boolean selected = position == selectedRow;
        row.setTextColor(selected ? style.getSelectedTextColor() : style.getTextColor());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? style.getSelectedTextSize() : style.getTextSize());
        row.setTypeface(selected && style.isSelectedTextBold() ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        return row;
    }
}
