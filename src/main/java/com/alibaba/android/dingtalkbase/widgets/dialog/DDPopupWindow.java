/*
 * The app's popup window: a PopupWindow that the app's pop-up panels and menus use or extend.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.view.View;
import android.widget.PopupWindow;

public class DDPopupWindow extends PopupWindow {

    public DDPopupWindow() {
        super();
    }

    public DDPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public DDPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }
}
