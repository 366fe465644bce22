/*
 * Plain menu row: it adds an icon view to the base row and colors it with the item's own color,
 * the theme's action icon color, or the inactive color.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.view;

import android.content.Context;
import android.widget.TextView;

import taurus.ConfMenuItem;
import taurus.TeleThemeProvider;
import taurus.TeleUiResources;

public class ConfMenuItemView extends BaseConfMenuItemView {

    private TextView iconView;

    public ConfMenuItemView(Context context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
        return TeleUiResources.Layout.layout_conf_menu_item_view;
    }

    @Override
    protected void initViews(Context context) {
        // The base inflation must run first, since tv_icon lives in the layout it inflates.
        super.initViews(context);

        iconView = findViewById(TeleUiResources.Id.tv_icon);
    }

    @Override
    public void setData(ConfMenuItem menuItemInfo) {
        super.setData(menuItemInfo);

        if (menuItemInfo == null) {
            return;
        }

        int defaultColorId = TeleThemeProvider.getThemeColor(getContext(), TeleUiResources.UiAttrs.tele_ui_attr_action_icon_color, TeleUiResources.UiColors.tele_ui_action_icon_color_dark);
        // A color of 0 counts as unset. For example, color 0 with visible true falls back to the
        // theme's action icon color.
        int iconColor = menuItemInfo.color != 0 ? menuItemInfo.color : defaultColorId;
        int inactiveColorId = TeleThemeProvider.getThemeColor(getContext(), TeleUiResources.UiAttrs.tele_ui_attr_common_level4_base, TeleUiResources.UiColors.ui_common_level4_base_color);

        // The title goes into the icon view, while the base class shows the subtitle as the label.
        iconView.setText(menuItemInfo.title);
        iconView.setTextColor(menuItemInfo.visible ? iconColor : inactiveColorId);
    }

}
