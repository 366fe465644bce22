/*
 * A grid action menu: an optional title above cells laid out four to a row, each an icon-font
 * glyph (in the cell's icon colour) over a title. A tap on a cell tells the OnMenuClickListener
 * the cell's index and closes the dialog.
 */
package com.alibaba.android.dingtalkbase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import taurus.GridMenuClickListener;
import taurus.GridMenuItem;

public class ActionMenuGridDialog extends Dialog {

    private static final int COLUMNS = 4;

    private final List<GridMenuItem> mMenus = new ArrayList<>();
    private final LinearLayout mGrid;
    private final TextView mTitleView;
    private GridMenuClickListener mMenuClickListener;

    public ActionMenuGridDialog(Context context) {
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
        mGrid = new LinearLayout(context);
        mGrid.setOrientation(LinearLayout.VERTICAL);
        root.addView(mGrid);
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

    public void setMenus(List<GridMenuItem> menus) {
        mMenus.clear();
        if (menus != null) {
            mMenus.addAll(menus);
        }
        rebuild();
    }

    public void setOnMenuClickListener(GridMenuClickListener listener) {
        mMenuClickListener = listener;
    }

    private void rebuild() {
        mGrid.removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < mMenus.size(); i++) {
            if (i % COLUMNS == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mGrid.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            final GridMenuItem menu = mMenus.get(i);
            final int index = i;
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            cell.setPadding(dp(4), dp(12), dp(4), dp(12));
            TextView icon = new TextView(getContext());
            icon.setGravity(Gravity.CENTER);
            icon.setTextSize(24);
            icon.setText(menu.icon == null ? "" : menu.icon);
            if (!TextUtils.isEmpty(menu.iconColor)) {
                try {
                    icon.setTextColor(Color.parseColor(menu.iconColor));
                } catch (IllegalArgumentException e) {
                    // not a colour string: keep the default colour
                }
            }
            cell.addView(icon);
            TextView title = new TextView(getContext());
            title.setGravity(Gravity.CENTER);
            title.setTextSize(12);
            title.setText(menu.title == null ? "" : menu.title);
            cell.addView(title);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMenuClickListener != null) {
                        mMenuClickListener.onMenuClick(ActionMenuGridDialog.this, index);
                    }
                    dismiss();
                }
            });
            row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
