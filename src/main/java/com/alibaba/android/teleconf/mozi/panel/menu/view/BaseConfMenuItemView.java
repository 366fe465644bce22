/*
 * Base class for a fixed-height conference menu row. The subclass supplies the layout, the
 * constructor inflates it into this ConstraintLayout and finds the label and superscript views,
 * and setData paints the label and an optional tag from a ConfMenuItem. Subclasses extend
 * initViews and setData and call the base versions first, so titleView and superscriptView are
 * already set when their own code runs.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import taurus.ConfMenuItem;
import taurus.TeleThemeProvider;
import taurus.TeleUiResources;

abstract class BaseConfMenuItemView extends ConstraintLayout {
    private TextView titleView;
    private TextView superscriptView;
    private int itemHeight;

    public BaseConfMenuItemView(Context context) {
        this(context, null);
    }

    public BaseConfMenuItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is inflated during construction, before any
     * subclass field initializers run. A subclass must therefore look up its own views inside
     * initViews, not in its constructor.
     */
    public BaseConfMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    protected void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(getLayoutId(), this);

        titleView = findViewById(TeleUiResources.Id.tv_label);
        superscriptView = findViewById(TeleUiResources.Id.tv_superscript);

        // Read once here so that onMeasure gives every row the same height.
        itemHeight = context.getResources().getDimensionPixelOffset(TeleUiResources.Dimens.conf_menu_dialog_recycler_item_height);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are measured first. The measured dimension is then replaced, so the row
        // height comes from itemHeight whatever the content needs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
    }

    public void setData(ConfMenuItem menuItemInfo) {
        if (menuItemInfo == null) {
            return;
        }
        int activeColorId = TeleThemeProvider.getThemeColor(getContext(), TeleUiResources.UiAttrs.tele_ui_attr_common_level2_base, TeleUiResources.UiColors.tele_ui_common_level2_base_dark);
        int inactiveColorId = TeleThemeProvider.getThemeColor(getContext(), TeleUiResources.UiAttrs.tele_ui_attr_common_level4_base, TeleUiResources.UiColors.ui_common_level4_base_color);

        titleView.setText(menuItemInfo.subtitle);
        // An item whose visible flag is false keeps its text but is drawn in the dimmer level-4
        // color.
        titleView.setTextColor(menuItemInfo.visible ? activeColorId : inactiveColorId);
        if (!TextUtils.isEmpty(menuItemInfo.tag)) {
            superscriptView.setVisibility(View.VISIBLE);
            superscriptView.setText(menuItemInfo.tag);
        } else {
            superscriptView.setVisibility(View.GONE);
        }
    }

    protected abstract int getLayoutId();
}
