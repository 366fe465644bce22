/*
 * Pad version of the menu dialog. It uses a fixed 90dp item size, and in show it places a
 * DIALOG_WIDTH window above the anchor view, centred on it horizontally. Placement uses window
 * gravity END and BOTTOM, so the x and y offsets are measured from the right and bottom edges of
 * the display. Once shown, it also dismisses itself when the root layout reports an orientation
 * change.
 */
package com.alibaba.android.teleconf.mozi.panel.menu.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu;
import com.alibaba.android.teleconf.mozi.panel.menu.ConfMenu.Menu;

import java.util.List;

import taurus.ActivityUtilsKt;
import taurus.AppResources9;
import taurus.BaseInflatedView;
import taurus.ConfMenuItem;
import taurus.DimenUtils;
import taurus.LayoutControllerStore;
import taurus.TeleConfHelper;

public class ConfMenuPadDialog extends BaseConfMenuDialog {

    private final View anchorView;

    public ConfMenuPadDialog(Context context, BaseInflatedView.InitContext initContext,
                             List<ConfMenuItem> menuItems, List<Menu> menuTypes, ConfMenu.MenuClickListener menuListener, View anchorView) {
        super(context, initContext, menuItems, menuTypes, menuListener);
        this.anchorView = anchorView;
    }

    private boolean isScreenLandscape() {
        if (isPadLayout) {
            return LayoutControllerStore.forContext(getDialogActivity()).getScreenOrientation() == Configuration.ORIENTATION_LANDSCAPE;
        }
        return ActivityUtilsKt.isLandscape(getDialogActivity());
    }

    @Override
    protected int getItemSize() {
        // Fixed item size, independent of screen width, because the pad dialog is always
        // DIALOG_WIDTH wide.
        return DimenUtils.dpToPx(getContext(), 90.0F);
    }

    @Override
    public void show() {
        super.show();
        Window window = getWindow();
        if (window == null) {
            return;
        }

        // Without an anchor, the window keeps its default attributes and no orientation listener
        // is set.
        if (anchorView == null) {
            return;
        }

        // 锚点宽度
        int anchorWidth = anchorView.getWidth();
        int[] anchorLocation = new int[2];
        anchorView.getLocationOnScreen(anchorLocation);
        // pixel
        int padding = DimenUtils.dpToPx(getContext(), 8.0F);

        Point point;
        // 屏幕宽高
        if (isPadLayout) {
            // With the pad layout flag on, getDisplaySize is used; otherwise getRealDisplaySize.
            point = TeleConfHelper.getDisplaySize(getContext());
        } else {
            point = TeleConfHelper.getRealDisplaySize(getContext());
        }
        // In landscape, screenHeight ends up as the longer side and screenWidth as the shorter; in
        // portrait it is the reverse. The two offsets below use them in that sense.
        int screenWidth = Math.min(point.x, point.y);
        int screenHeight = Math.max(point.x, point.y);
        boolean landscape = isScreenLandscape();
        if (!landscape) {
            screenWidth = Math.max(point.x, point.y);
            screenHeight = Math.min(point.x, point.y);
        }

        // 与锚点水平居中对齐
        int xOffset = screenHeight - anchorLocation[0] - (anchorWidth + DIALOG_WIDTH) / 2;
        // 放置在锚点上方
        int yOffset = (screenWidth - anchorLocation[1]) + padding;

        // 初始一些 params
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        // The dialog is kept at least padding pixels away from the right edge, even when the
        // centring result is negative.
        layoutParams.x = Math.max(xOffset, padding);
        layoutParams.y = yOffset;
        layoutParams.width = DIALOG_WIDTH;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(AppResources9.UiDrawables.tele_ui_bg_conf_menu_dialog_pad);

        // 监听方向变化
        MenuLinearLayout root = findViewById(AppResources9.Id.layout_root);
        if (root != null) {
            root.setOrientationChangedListener(new MenuLinearLayout.OrientationChangedListener() {
                @Override
                public void onOrientationChanged() {
                    dismiss();
                }
            });
        }
    }
}
