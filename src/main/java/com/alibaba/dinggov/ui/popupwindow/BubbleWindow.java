/*
 * A bubble menu beside an anchor view (the home header's plus menu): one row a BubbleMenuItem,
 * icon-font glyph and title, in a popup that opens below the anchor (direction 1) or above it
 * (direction 0), moved sideways by the offset. A tapped row goes to the click listener with its
 * tag and position. The Builder collects the items, the direction, the offset and the listener.
 */
package com.alibaba.dinggov.ui.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.IconFontImageView;

import java.util.ArrayList;
import java.util.List;

import taurus.BubbleClickListener;
import taurus.BubbleMenuItem;

public class BubbleWindow {

    public static final int DIRECTION_UP = 0;
    public static final int DIRECTION_DOWN = 1;

    private final List<BubbleMenuItem> items;
    private final int direction;
    private final int offset;
    private final BubbleClickListener listener;
    private PopupWindow popup;

    private BubbleWindow(Builder builder) {
        this.items = new ArrayList<>(builder.items);
        this.direction = builder.direction;
        this.offset = builder.offset;
        this.listener = builder.listener;
    }

    public void show(View anchor) {
        dismiss();
        Context context = anchor.getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.parseColor("#4A4A4A"));
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        for (int i = 0; i < items.size(); i++) {
            content.addView(row(context, items.get(i), i));
        }
        if (direction == DIRECTION_UP) {
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            popup.showAsDropDown(anchor, offset, -anchor.getHeight() - content.getMeasuredHeight(), Gravity.END);
        } else {
            popup.showAsDropDown(anchor, offset, 0, Gravity.END);
        }
    }

    private void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
        }
    }

    private View row(Context context, final BubbleMenuItem item, final int position) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                context.getResources().getDisplayMetrics());
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, padding, padding * 2, padding);
        if (item.iconFont != null && !item.iconFont.isEmpty()) {
            IconFontImageView icon = new IconFontImageView(context);
            icon.setIconFont(item.iconFont);
            icon.setIconFontColor(Color.WHITE);
            icon.setPadding(0, 0, padding, 0);
            row.addView(icon);
        }
        TextView title = new TextView(context);
        title.setText(item.title);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        row.addView(title);
        row.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v, item.tag, position, popup);
            } else {
                popup.dismiss();
            }
        });
        return row;
    }

    public static class Builder {
        private final List<BubbleMenuItem> items = new ArrayList<>();
        private int direction = DIRECTION_DOWN;
        private int offset;
        private BubbleClickListener listener;

        public Builder addItem(BubbleMenuItem item) {
            items.add(item);
            return this;
        }

        public Builder setDirection(int direction) {
            this.direction = direction;
            return this;
        }

        public Builder setOffset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder setOnClickListener(BubbleClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BubbleWindow build() {
            return new BubbleWindow(this);
        }
    }
}
