/*
 * A reusable bottom-bar button, inflated from getLayoutId(), with an icon, a description and a
 * top-right badge. Its texts switch between a normal pair and a selected pair based on the view's
 * selected state. Callers set the public text fields and then call refresh, which also runs on
 * window attach. A click anywhere on the tab goes to the single TabClickListener.
 */
package com.alibaba.android.teleconf.mozi.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import taurus.AppResources4;

public class BottomControlTab extends RelativeLayout implements View.OnClickListener {
    private static final int MAX_BADGE_COUNT = 99;
    private static final String BADGE_OVERFLOW = "99+";

    /**
     * The public text pairs are read only in refreshTexts, so changing them shows nothing until
     * refresh runs.
     */
    public TabClickListener listener;
    public String normalIcon;
    public String normalDesc;
    public String selectedIcon;
    public String selectedDesc;

    protected TextView iconView;
    public TextView descView;
    public TextView badgeView;

    public int backgroundRes;
    public TabCustomizer tabCustomizer;

    public BottomControlTab(Context context) {
        this(context, null);
    }

    public int getLayoutId() {
        return AppResources4.LayoutIds.layout_bottom_control_tab_v2;
    }

    public BottomControlTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // getLayoutId runs from this constructor, before any subclass fields are initialized, so
        // overrides must return a constant. The chosen layout must provide the control_icon,
        // control_desc and tv_right_top_desc views.
        LayoutInflater.from(context).inflate(getLayoutId(), this);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = (TextView) findViewById(AppResources4.ViewIds.control_icon);
        descView = (TextView) findViewById(AppResources4.ViewIds.control_desc);
        badgeView = (TextView) findViewById(AppResources4.ViewIds.tv_right_top_desc);
        setOnClickListener(this);
    }

    public void setControlViewEnabled(boolean enabled) {
        iconView.setEnabled(enabled);
        descView.setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        setControlViewEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        refresh();
    }

    public void setBadgeCount(int badgeCount) {
        // Examples: 0 or -3 hides the badge, 7 shows "7", and 150 shows "99+".
        if (badgeCount <= 0) {
            badgeView.setText(null);
            badgeView.setVisibility(View.GONE);
        } else if (badgeCount > MAX_BADGE_COUNT) {
            badgeView.setText(BADGE_OVERFLOW);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setText(String.valueOf(badgeCount));
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    public void setTexts(String icon, String desc) {
        iconView.setText(icon);
        descView.setText(desc);
    }

    public void refresh() {
        refreshBackground();
        refreshTexts();
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onTabClick(this);
        }
    }

    public void setListener(TabClickListener listener) {
        this.listener = listener;
    }

    public interface TabClickListener {
        void onTabClick(BottomControlTab tab);
    }

    public void setTabCustomizer(TabCustomizer tabCustomizer) {
        this.tabCustomizer = tabCustomizer;
    }

    public interface TabCustomizer {
        String getDescription();
    }

    protected void refreshBackground() {
        // A backgroundRes of 0 or less means no background, and the icon keeps whatever background
        // the layout gave it.
        if (backgroundRes > 0) {
            iconView.setBackgroundResource(backgroundRes);
        }
    }

    protected void refreshTexts() {
        boolean selected = isSelected();
        if (selected) {
            iconView.setText(selectedIcon);
            descView.setText(selectedDesc);
        } else {
            iconView.setText(normalIcon);
            descView.setText(normalDesc);
        }
        // The icon's selected state mirrors the tab's, so selector resources on the icon change
        // together with the text pair.
        iconView.setSelected(selected);
    }
}
