/*
 * A group of list rows (usually DtCommonListItemView) shown as one card: a vertical LinearLayout
 * with a white rounded background and a thin divider between rows.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class DtGroupListView extends LinearLayout {

    public DtGroupListView(Context context) {
        this(context, null);
    }

    public DtGroupListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtGroupListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(8));
        setBackground(background);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(0x14000000);
        divider.setSize(0, Math.max(1, dp(0.5f)));
        setDividerDrawable(divider);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerPadding(dp(16));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
