/*
 * An action sheet: an optional title above a list of menu entries. Each MenuWrapper has a text,
 * an optional icon-font glyph (shown on the left for MENU_TYPE_ICON_LEFT entries, centred text
 * otherwise), a text colour and its own click listener. A click runs the entry's listener, then
 * the sheet's OnMenuClickListener with the entry's index, and closes the sheet.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ActionMenuDialog extends Dialog {

    private final List<MenuWrapper> mMenus = new ArrayList<>();
    private final LinearLayout mMenuContainer;
    private final TextView mTitleView;
    private OnMenuClickListener mMenuClickListener;
    private String mCancelText;

    public ActionMenuDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        mTitleView = new TextView(context);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setPadding(dp(16), dp(12), dp(16), dp(12));
        mTitleView.setTextColor(0xFF888888);
        mTitleView.setVisibility(View.GONE);
        root.addView(mTitleView);
        ScrollView scrollView = new ScrollView(context);
        mMenuContainer = new LinearLayout(context);
        mMenuContainer.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(mMenuContainer);
        root.addView(scrollView);
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private int dp(int value) {
        return Math.round(value * getContext().getResources().getDisplayMetrics().density);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
        mTitleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    /** Sets the title and returns the dialog, for chained set-up. */
    public ActionMenuDialog setTitle(String title) {
        setTitle((CharSequence) title);
        return this;
    }

    /** A cancel entry below the menus with this text (none when empty); a tap on it cancels the sheet. */
    public void setCancelText(String cancelText) {
        mCancelText = cancelText;
        rebuild();
    }

    public void setMenus(List<MenuWrapper> menus) {
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        rebuild();
    }

    public void addMenu(MenuWrapper menu) {
        if (menu != null) {
            mMenus.add(menu);
            rebuild();
        }
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    public void setCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
    }

    private void rebuild() {
        mMenuContainer.removeAllViews();
        for (int i = 0; i < mMenus.size(); i++) {
            final MenuWrapper menu = mMenus.get(i);
            final int index = i;
            TextView item = new TextView(getContext());
            String text = menu.title == null ? "" : menu.title;
            if (menu.menuType == MenuWrapper.MenuType.MENU_TYPE_ICON_LEFT && !TextUtils.isEmpty(menu.icon)) {
                item.setText(menu.icon + "  " + text);
                item.setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
            } else {
                item.setText(text);
                item.setGravity(Gravity.CENTER);
            }
            item.setTextSize(16);
            if (menu.textColor != 0) {
                item.setTextColor(menu.textColor);
            }
            item.setPadding(dp(16), dp(14), dp(16), dp(14));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menu.clickListener != null) {
                        menu.clickListener.onClick(ActionMenuDialog.this, index);
                    }
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onMenuClick(ActionMenuDialog.this, index);
                    }
                    dismiss();
                }
            });
            mMenuContainer.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!TextUtils.isEmpty(mCancelText)) {
            TextView cancel = new TextView(getContext());
            cancel.setText(mCancelText);
            cancel.setGravity(Gravity.CENTER);
            cancel.setTextSize(16);
            cancel.setPadding(dp(16), dp(14), dp(16), dp(14));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            mMenuContainer.addView(cancel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public interface OnMenuClickListener {
        void onMenuClick(DialogInterface dialog, int which);
    }

    public static class MenuWrapper {

        public enum MenuType {
            MENU_TYPE_GRAVITY_CENTER,
            MENU_TYPE_ICON_LEFT
        }

        private final String icon;
        private final String title;
        private MenuType menuType = MenuType.MENU_TYPE_GRAVITY_CENTER;
        private int textColor;
        private DialogInterface.OnClickListener clickListener;

        /**
         * icon is an icon-font glyph (may be null or empty), title the entry's text.
         */
        public MenuWrapper(String icon, String title) {
            this.icon = icon;
            this.title = title;
        }

        public void setMenuType(MenuType menuType) {
            this.menuType = menuType;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public void setOnClickListener(DialogInterface.OnClickListener listener) {
            this.clickListener = listener;
        }
    }
}
