/*
 * The title bar the UI kit's activities put above their content: an AppCompat Toolbar whose title
 * is shown in its own TextView, so pages can reach that view (getTitleTextViewInner) to hide or
 * style it.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

public class DtToolbar extends Toolbar {

    private final TextView mTitleView;

    public DtToolbar(Context context) {
        super(context);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setSingleLine(true);
        addView(mTitleView, new Toolbar.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    @Override
    public CharSequence getTitle() {
        return mTitleView.length() == 0 ? null : mTitleView.getText();
    }

    public TextView getTitleTextViewInner() {
        return mTitleView;
    }
}
