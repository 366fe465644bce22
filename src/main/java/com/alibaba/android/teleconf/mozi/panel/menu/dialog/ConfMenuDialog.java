/*
 * Phone version of the menu dialog. It sits at the bottom centre of the window and is either full
 * screen width or fixed at DIALOG_WIDTH. Column width is derived from that same width choice, so
 * the four columns fill the dialog minus its padding.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu.Menu;

import java.util.List;

import taurus.ActivityUtils;
import taurus.ActivityUtilsKt;
import taurus.AppResources9;
import taurus.BaseInflatedView;
import taurus.ConfMenuItem;
import taurus.LayoutControllerStore;

public class ConfMenuDialog extends BaseConfMenuDialog {
    /**
     * Captured once at construction; landscape at that moment means the fixed width is used.
     */
    private final boolean fullWidth;

    public ConfMenuDialog(Context context, BaseInflatedView.InitContext initContext, ConfMenu.MenuClickListener menuListener,
                          List<ConfMenuItem> menuItems, List<Menu> menuTypes) {
        super(context, initContext, menuItems, menuTypes, menuListener);
        // 横屏时弹窗使用固定宽度
        boolean isLandscape = ActivityUtilsKt.isLandscape(context);
        this.fullWidth = isLandscape;
    }

    /**
     * With the pad layout flag on, the current orientation from the layout controller decides;
     * otherwise the orientation captured at construction does.
     */
    private boolean useFixedWidth() {
        if (isPadLayout) {
            return LayoutControllerStore.forContext(getDialogActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        }
        return fullWidth;
    }

    /**
     * Return width of menu item
     */
    @Override
    protected int getItemSize() {
        // 每个item宽度计算
        int pagePadding = getContext().getResources().getDimensionPixelOffset(AppResources9.Dimens.conf_menu_dialog_recycler_padding);
        boolean fullWidth = useFixedWidth();
        // The usable width is split into COLUMN_COUNT columns. For example, a 1080px screen with
        // 24px padding gives (1080 - 48) / 4 = 258px per item.
        return ((fullWidth ? BaseConfMenuDialog.DIALOG_WIDTH : ActivityUtils.getScreenWidth(getContext())) - 2 * pagePadding) / BaseConfMenuDialog.COLUMN_COUNT;
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }
        // 初始一些 params
        WindowManager.LayoutParams layoutParam = window.getAttributes();
        // Window attributes are applied after super.show so the window exists. The width rule is
        // the same one getItemSize used, keeping item widths consistent with the dialog width.
        layoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParam.width = useFixedWidth() ? BaseConfMenuDialog.DIALOG_WIDTH : ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParam);
        window.setBackgroundDrawableResource(AppResources9.UiDrawables.tele_ui_bg_conf_menu_dialog_phone);
    }
}
