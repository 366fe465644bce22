/*
 * A row of a grouped settings list: a main title (the layout's android:text, or a custom content
 * layout), then a selector (a check mark for single-choice rows) or a switch, and a divider along
 * the bottom. Calling setSelectorChecked shows the selector; calling getSwitch shows the switch
 * instead. The selector can sit at the start (position 1) or the end (position 2, the default) of
 * the row.
 */
package com.alibaba.android.dingtalkui.grouplist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.widget.DtSwitchView;

public class DtCommonListItemView extends LinearLayout {

    public static final int SELECTOR_TYPE_NONE = 0;
    public static final int SELECTOR_TYPE_CHECK = 1;
    public static final int SELECTOR_POSITION_START = 1;
    public static final int SELECTOR_POSITION_END = 2;

    private final LinearLayout row;
    private final FrameLayout contentContainer;
    private final TextView titleMain;
    private final TextView selectView;
    private final DtSwitchView switchView;
    private final View endDivider;
    private int selectorType = SELECTOR_TYPE_CHECK;
    private boolean selectorChecked;

    public DtCommonListItemView(Context context) {
        this(context, null);
    }

    public DtCommonListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = dp(16);

        row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setPadding(padding, dp(12), padding, dp(12));
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        selectView = new TextView(context);
        selectView.setText("\u2713");
        selectView.setTextSize(18);
        selectView.setVisibility(GONE);

        contentContainer = new FrameLayout(context);
        titleMain = new TextView(context);
        titleMain.setTextSize(16);
        if (attrs != null) {
            // the row's title as the layout gives it (android:text)
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            titleMain.setText(a.getText(0));
            a.recycle();
        }
        contentContainer.addView(titleMain);
        row.addView(contentContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        row.addView(selectView);

        switchView = new DtSwitchView(context);
        switchView.setVisibility(GONE);
        row.addView(switchView);

        endDivider = new View(context);
        endDivider.setBackgroundColor(0x1F000000);
        LayoutParams dividerParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMarginStart(padding);
        addView(endDivider, dividerParams);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    public TextView getTitleMain() {
        return titleMain;
    }

    public View getSelectView() {
        return selectView;
    }

    public View getEndDivider() {
        return endDivider;
    }

    public DtSwitchView getSwitch() {
        switchView.setVisibility(VISIBLE);
        selectView.setVisibility(GONE);
        return switchView;
    }

    public void setSelectorType(int type) {
        selectorType = type;
        updateSelector();
    }

    public void setSelectorPosition(int position) {
        row.removeView(selectView);
        row.addView(selectView, position == SELECTOR_POSITION_START ? 0 : row.indexOfChild(contentContainer) + 1);
    }

    public void setSelectorChecked(boolean checked) {
        selectorChecked = checked;
        switchView.setVisibility(GONE);
        updateSelector();
    }

    public boolean isSelectorChecked() {
        return selectorChecked;
    }

    /**
     * Replaces the title with the given layout as the row's content.
     */
    public void setContentLayout(int layoutResId) {
        contentContainer.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResId, contentContainer, true);
    }

    private void updateSelector() {
        if (selectorType == SELECTOR_TYPE_NONE) {
            selectView.setVisibility(GONE);
            return;
        }
        selectView.setVisibility(VISIBLE);
        selectView.setAlpha(selectorChecked ? 1f : 0f);
        selectView.setSelected(selectorChecked);
    }
}
