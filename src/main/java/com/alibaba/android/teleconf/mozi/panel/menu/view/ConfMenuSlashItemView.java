/*
 * Row variant chosen for items with a positive badgeCount. Like the plain row it colors an icon
 * from the item, but the icon is a SlashIconFontView, and its slash is shown only when badgeCount
 * is exactly 2.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.view;

import android.content.Context;

import com.alibaba.android.teleconf.mozi.view.SlashIconFontView;

import taurus.ConfMenuItem;
import taurus.TeleThemeProvider;
import taurus.TeleUiResources;

public class ConfMenuSlashItemView extends BaseConfMenuItemView {

    private SlashIconFontView iconView;

    public ConfMenuSlashItemView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return TeleUiResources.Layout.layout_conf_menu_slash_item_view;
    }

    @Override
    protected void initViews(Context context) {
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
        int iconColor = menuItemInfo.color != 0 ? menuItemInfo.color : defaultColorId;
        // Here the inactive color comes straight from the color resource, not through the theme
        // lookup the base row uses.
        int inactiveColorId = getContext().getResources().getColor(TeleUiResources.UiColors.ui_common_level4_base_color);

        iconView.setText(menuItemInfo.title);
        iconView.setTextColor(menuItemInfo.visible ? iconColor : inactiveColorId);

        // A badgeCount of 1 still uses this layout but hides the slash.
        if (menuItemInfo.badgeCount == 2) {
            iconView.show();
        } else {
            iconView.hide();
        }
    }

}
