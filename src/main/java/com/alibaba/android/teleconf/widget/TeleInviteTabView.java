/*
 * A tab header made of a title and an underline, inflated into itself by every constructor. select
 * shows the line and uses the level1 text color. deselect hides the line and uses the level2
 * color.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import taurus.AppResources4;
import taurus.StringResolver;
import taurus.StringUtils2;

public class TeleInviteTabView extends FrameLayout {

    private String title;
    private TextView titleView;
    private View lineView;

    public TeleInviteTabView(Context context) {
        super(context);
        initViews();
    }

    public TeleInviteTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeleInviteTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources4.LayoutIds.layout_tele_invite_tab, this);
        lineView = findViewById(AppResources4.ViewIds.line);
        titleView = findViewById(AppResources4.ViewIds.tab_title);
    }

    public void setTitle(String title) {
        // A null or empty title is ignored, which keeps the previous text and field value.
        if (StringUtils2.isEmpty(title)) {
            return;
        }
        this.title = title;
        titleView.setText(title);
    }

    public void select() {
        setSelected(true);
        lineView.setVisibility(View.VISIBLE);
        titleView.setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_level1_base_color));
    }

    public void deselect() {
        setSelected(false);
        // INVISIBLE rather than GONE keeps the line's space, so the tab does not change size
        // between states.
        lineView.setVisibility(View.INVISIBLE);
        titleView.setTextColor(StringResolver.getColor(AppResources4.ColorIds.ui_common_level2_base_color));
    }
}
