/*
 * The header bar of the action-bar screens: a left slot, the title with an optional subtitle, and
 * the extend, right and more slots. Each slot is filled from a DynamicViewVO ("text" shows its
 * value, cut to maxLength; "localImage" the drawable of that name; "iconfont" the glyph). A tap on
 * a slot goes to the OnItemClickListener with the slot's name ("left", "title", "extend", "right",
 * "more"). a() empties the right slot.
 */
package com.alibaba.dinggov.ui.widget.header;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.dinggov.ui.widget.header.dynamicitem.DynamicViewVO;
import com.alibaba.taurus.R;

public class HeaderWidget extends LinearLayout {

    public static final String POSITION_LEFT = "left";
    public static final String POSITION_TITLE = "title";
    public static final String POSITION_EXTEND = "extend";
    public static final String POSITION_RIGHT = "right";
    public static final String POSITION_MORE = "more";

    private final FrameLayout leftItem;
    private final TextView titleView;
    private final TextView subTitleView;
    private final FrameLayout extendItem;
    private final FrameLayout rightItem;
    private final FrameLayout moreItem;

    private OnItemClickListener onItemClickListener;

    public HeaderWidget(Context context) {
        this(context, null);
    }

    public HeaderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(48));
        int padding = dp(8);
        setPadding(padding, 0, padding, 0);

        leftItem = slot(POSITION_LEFT, View.NO_ID);
        addView(leftItem, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout titleArea = new LinearLayout(context);
        titleArea.setOrientation(VERTICAL);
        titleArea.setGravity(Gravity.CENTER);
        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        titleView.setOnClickListener(v -> dispatchClick(v, POSITION_TITLE));
        subTitleView = new TextView(context);
        subTitleView.setSingleLine(true);
        subTitleView.setTextColor(Color.GRAY);
        subTitleView.setGravity(Gravity.CENTER);
        subTitleView.setVisibility(GONE);
        titleArea.addView(titleView);
        titleArea.addView(subTitleView);
        addView(titleArea, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        extendItem = slot(POSITION_EXTEND, R.id.extend_item);
        addView(extendItem, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        rightItem = slot(POSITION_RIGHT, R.id.right_item);
        addView(rightItem, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        moreItem = slot(POSITION_MORE, R.id.more_item);
        addView(moreItem, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTitle(DynamicViewVO item) {
        applyText(titleView, item);
    }

    public void setSubTitle(DynamicViewVO item) {
        applyText(subTitleView, item);
        subTitleView.setVisibility(TextUtils.isEmpty(subTitleView.getText()) ? GONE : VISIBLE);
    }

    public void setLeftItem(DynamicViewVO item) {
        fill(leftItem, item);
    }

    public void setLeftCustomView(View view) {
        leftItem.removeAllViews();
        if (view != null) {
            leftItem.addView(view);
        }
    }

    public void setExtendItem(DynamicViewVO item) {
        fill(extendItem, item);
    }

    public void setRightItem(DynamicViewVO item) {
        fill(rightItem, item);
    }

    public void setMoreItem(DynamicViewVO item) {
        fill(moreItem, item);
    }

    /** Empties the right slot. */
    public void a() {
        rightItem.removeAllViews();
    }

    private FrameLayout slot(final String position, int id) {
        FrameLayout slot = new FrameLayout(getContext());
        if (id != View.NO_ID) {
            slot.setId(id);
        }
        int padding = dp(8);
        slot.setPadding(padding, padding, padding, padding);
        slot.setOnClickListener(v -> dispatchClick(v, position));
        return slot;
    }

    private void dispatchClick(View view, String position) {
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(view, position);
        }
    }

    private void fill(FrameLayout slot, DynamicViewVO item) {
        slot.removeAllViews();
        if (item == null) {
            return;
        }
        View view;
        if ("localImage".equals(item.attr.viewType)) {
            ImageView image = new ImageView(getContext());
            int resId = getResources().getIdentifier(item.attr.viewValue, "drawable", getContext().getPackageName());
            if (resId != 0) {
                image.setImageResource(resId);
            }
            int width = item.style.width > 0 ? dp(item.style.width) : ViewGroup.LayoutParams.WRAP_CONTENT;
            int height = item.style.height > 0 ? dp(item.style.height) : ViewGroup.LayoutParams.WRAP_CONTENT;
            image.setLayoutParams(new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
            view = image;
        } else {
            TextView text = new TextView(getContext());
            text.setTextColor(Color.BLACK);
            applyText(text, item);
            view = text;
        }
        slot.addView(view);
    }

    private void applyText(TextView view, DynamicViewVO item) {
        if (item == null) {
            view.setText(null);
            return;
        }
        String value = item.attr.viewValue == null ? "" : item.attr.viewValue;
        if (item.style.maxLength > 0 && value.length() > item.style.maxLength) {
            value = value.substring(0, item.style.maxLength) + "…";
        }
        view.setText(value);
        if (item.style.fontSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.style.fontSize);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Told of a tap on a header slot; true means the tap was handled. */
    public interface OnItemClickListener {
        boolean onItemClick(View view, String position);
    }

    /** A screen that handles the taps on its header menu. */
    public interface OnHeaderMenuClickListener extends OnItemClickListener {
    }
}
