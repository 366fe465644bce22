/*
 * Shows a table of strings as a grid. setData sets one column per (key, label) pair and one row
 * per map, plus a header row, and hands both lists to StringAdapter, which turns each grid
 * position into a cell label. onMeasure sizes the height to exactly rowCount rows of CELL_HEIGHT.
 * onDraw paints thin separator bars between rows and columns on top of the cell background. The
 * view is hidden whenever there is no data.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalrovik.uisdk.AppResources;

import java.util.List;
import java.util.Map;

import taurus.DensityUtil3;

public class StringMatrixView extends GridView {

    private static final int CELL_HEIGHT = DensityUtil3.dp2px(30.0F);

    public static final String EMPTY_CELL_TEXT = "----";

    private StringAdapter adapter;

    private int viewWidth;
    private int viewHeight;
    /**
     * Data rows plus one header row, set only by setData and read by onMeasure.
     */
    private int rowCount;

    private RectF gridRect;

    private Paint gridPaint;

    public StringMatrixView(Context context) {
        super(context);
        initView(context);
    }

    public StringMatrixView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public StringMatrixView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        adapter = new StringAdapter(context);
        setAdapter(adapter);
        setBackgroundResource(AppResources.drawable.xy_bg_statistics_cell);
        gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setColor(getResources().getColor(AppResources.color.xy_black_20));
        gridPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getDefaultSize(getSuggestedMinimumWidth(),
                widthMeasureSpec);
        // The height ignores the measure spec: two data rows plus the header give 3 × CELL_HEIGHT,
        // that is 90 dp in pixels.
        int height = rowCount * CELL_HEIGHT;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewWidth == 0 || viewHeight == 0) {
            return;
        }
        if (gridRect == null) {
            gridRect = new RectF();
        }
        // Rows are recomputed from the actual height rather than the field. Lines are drawn only
        // between cells, starting at index 1, so the outer edges get none.
        int rowCount = viewHeight / CELL_HEIGHT;
        gridRect.left = 0;
        gridRect.right = viewWidth;
        for (int i = 1; i < rowCount; i++) {
            int top = CELL_HEIGHT * i;
            // Each separator is a filled band two pixels tall, centred on the row boundary.
            gridRect.top = top - 1;
            gridRect.bottom = top + 1;
            canvas.drawRect(gridRect, gridPaint);
        }

        int columnCount = getNumColumns();
        int columnWidth = getColumnWidth();

        gridRect.top = 0;
        gridRect.bottom = viewHeight;

        for (int i = 1; i < columnCount; i++) {
            // Column boundaries are multiples of getColumnWidth, which lines up with the cells
            // only while the grid has no horizontal spacing.
            int left = columnWidth * i;
            gridRect.left = left - 1;
            gridRect.right = left + 1;
            canvas.drawRect(gridRect, gridPaint);
        }
    }

    /**
     * Each column pair holds the map key in first and the header text in second. With null columns
     * the grid has no columns and no rows. With null data but columns given, rowCount becomes 1
     * while the adapter reports 0 cells. Whenever data is null or empty the view is GONE.
     */
    public void setData(List<Pair<String, String>> columns,
                        List<Map<String, Object>> data) {
        setNumColumns(columns == null ? 0 : columns.size());
        rowCount = columns == null ? 0 : ((data == null ? 0 : data.size()) + 1);
        adapter.setData(columns, data);

        setVisibility(data == null || data.isEmpty() ? View.GONE : View.VISIBLE);
    }

    static class StringAdapter extends BaseAdapter {

        private final Context context;
        private List<Pair<String, String>> columns;
        private List<Map<String, Object>> rows;

        public StringAdapter(Context context) {
            this.context = context;
        }

        public void setData(List<Pair<String, String>> columns,
                            List<Map<String, Object>> rows) {
            this.columns = columns;
            this.rows = rows;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One header row plus one row per map: 3 columns and 2 rows give 9 cells.
            return columns == null || rows == null ? 0
                    : columns.size() * (rows.size() + 1);
        }

        @Override
        public Object getItem(int position) {
            return getCellText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Positions below the column count are header cells. Other positions map to data row
         * position / columns - 1 and column position % columns: with 3 columns, position 5 is data
         * row 0, column 2, looked up in that row's map by the column's key. A missing value shows
         * as EMPTY_CELL_TEXT, except in the first column, where it stays null.
         */
        public String getCellText(int position) {
            if (columns == null || rows == null) {
                return null;
            }
            String ret;
            if (position < columns.size()) {
                ret = columns.get(position).second;
            } else {
                int row = position / columns.size() - 1;
                int column = position % columns.size();
                Object value = rows.get(row).get(columns.get(column).first);
                if (value == null) {
                    ret = column == 0 ? null : EMPTY_CELL_TEXT;
                } else {
                    ret = String.valueOf(value);
                }
            }

            return ret;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup parent) {
            // A new TextView is made for every cell and convertView is never reused. Each label is
            // exactly CELL_HEIGHT tall, matching the separators drawn in onDraw.
            TextView label = new TextView(context);
            label.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, CELL_HEIGHT));
            label.setGravity(Gravity.CENTER);
            label.setEllipsize(TextUtils.TruncateAt.END);
            label.setPadding(5, 0, 5, 0);
            label.setText(getCellText(position));
            label.setTextSize(13f);
            label.setTextColor(Color.WHITE);
            label.setSingleLine(true);

            return label;
        }
    }
}
