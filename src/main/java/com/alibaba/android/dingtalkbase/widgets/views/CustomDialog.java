/*
 * A tip dialog: a title line, shown only once it is enabled, and a tips text below it. The texts
 * may be set before the dialog is created; they are applied when onCreate has found the views.
 * A subclass may put its own layout in place by overriding setContentView(int), as long as that
 * layout holds the same two text ids.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import taurus.R;

public class CustomDialog extends Dialog {

    private CharSequence tipTitle;
    private CharSequence tips;
    private boolean tipTitleEnabled;

    private TextView tipTitleView;
    private TextView tipsView;

    public CustomDialog(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dt_base_custom_dialog);
        tipTitleView = findViewById(R.id.tv_tip_title_1);
        tipsView = findViewById(R.id.tv_tips);
        applyTexts();
    }

    public void setTipTitle(String content) {
        tipTitle = content;
        applyTexts();
    }

    public void setTipTitleEnabled(boolean enabled) {
        tipTitleEnabled = enabled;
        applyTexts();
    }

    public void setTips(String content) {
        tips = content;
        applyTexts();
    }

    private void applyTexts() {
        if (tipTitleView != null) {
            tipTitleView.setText(tipTitle);
            tipTitleView.setVisibility(tipTitleEnabled ? View.VISIBLE : View.GONE);
        }
        if (tipsView != null) {
            tipsView.setText(tips);
        }
    }
}
