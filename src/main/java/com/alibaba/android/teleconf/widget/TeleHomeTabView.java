/*
 * A home tab that inflates an icon-font glyph, a title and a red unread badge into itself; every
 * constructor runs initViews. bindTabItem sets the item whose icon and selectedIcon are later
 * swapped by select and deselect, which also recolor the glyph. Because select and deselect read
 * tabItem, a non-null item must be bound before either is called. setUnreadCount controls the
 * badge independently.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalkui.bubble.DtRedView;
import com.alibaba.android.dingtalkui.icon.DtIconFontTextView;

import taurus.MainTabItem;
import taurus.ResourceIds4;
import taurus.StringResolver;

public class TeleHomeTabView extends FrameLayout {

    private MainTabItem tabItem;
    private DtIconFontTextView iconView;
    private TextView titleView;
    private DtRedView redDotView;

    public TeleHomeTabView(Context context) {
        super(context);
        initViews();
    }

    public TeleHomeTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TeleHomeTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the layout's children directly to this FrameLayout.
        LayoutInflater.from(getContext()).inflate(ResourceIds4.LayoutRes.lyt_tele_home_tab, this);
        iconView = findViewById(ResourceIds4.IdRes.tab_icon);
        titleView = findViewById(ResourceIds4.IdRes.tab_title);
        redDotView = findViewById(ResourceIds4.IdRes.tab_red_dot);
    }

    public void bindTabItem(MainTabItem tabItem) {
        // A null item is ignored, which keeps the previously bound item and its text.
        if (tabItem == null) {
            return;
        }
        this.tabItem = tabItem;
        iconView.setText(tabItem.iconRes);
        titleView.setText(tabItem.titleRes);
    }

    public MainTabItem getTabItem() {
        return tabItem;
    }

    /**
     * Selecting also hides the red badge, so the badge stays hidden until setUnreadCount is called
     * again with a positive count.
     */
    public void select() {
        setSelected(true);
        iconView.setText(tabItem.selectedIconRes);
        iconView.setTextColor(StringResolver.getColor(ResourceIds4.ColorRes.ui_common_blue1_color));
        redDotView.setVisibility(View.GONE);
    }

    public void deselect() {
        setSelected(false);
        iconView.setText(tabItem.iconRes);
        iconView.setTextColor(StringResolver.getColor(ResourceIds4.ColorRes.ui_common_level1_base_color));
    }

    /**
     * A count of zero or less hides the badge. A positive count is shown as a plain number, so 3
     * becomes "3".
     */
    public void setUnreadCount(int unredCount) {
        if (unredCount > 0) {
            redDotView.setText(String.valueOf(unredCount));
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }
    }
}
