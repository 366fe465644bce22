/*
 * Dialog on top of CustomDialog that always inflates its own layout and, in onCreate, looks up the
 * right button, title and tips views. Callers can set the right button's background before or
 * after creation: an early request is kept in pendingBackgroundRes and applied once the button
 * exists. The title and tips setters also make their views visible.
 */
package com.alibaba.android.teleconf.mozi.v3.video.vbackground.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.CustomDialog;

import taurus.AppResources9;

/**
 * 自定义Dialog
 */
public class TeleVBDialog extends CustomDialog {

    private TextView rightTextView = null;
    private int pendingBackgroundRes = 0;

    private TextView titleView;
    private TextView tipsView;

    public TeleVBDialog(Context context) {
        super(context);
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout id passed in is ignored in favour of tele_vb_custom_dialog, so the ids looked
        // up in onCreate must exist in that layout.
        super.setContentView(AppResources9.layout.tele_vb_custom_dialog);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rightTextView = super.findViewById(AppResources9.id.btn_right_text);
        titleView = super.findViewById(AppResources9.id.tv_tip_title_1);
        tipsView = super.findViewById(AppResources9.id.tv_tips);

        // Zero means no background was requested before creation.
        if (pendingBackgroundRes != 0) {
            rightTextView.setBackgroundResource(pendingBackgroundRes);
        }
    }

    /**
     * 提供改变右边按钮背景的能力
     */
    public void setRightButtonBackground(int resId) {
        // Before onCreate the view is null, so only the most recently requested id is remembered.
        if (rightTextView != null) {
            rightTextView.setBackgroundResource(resId);
        }
        else {
            pendingBackgroundRes = resId;
        }
    }

    @Override
    public void setTipTitle(String content) {
        super.setTipTitle(content);
        // The title is turned on after the base class has set its text.
        setTipTitleEnabled(true);
    }

    @Override
    public void setTips(String content) {
        super.setTips(content);
        // 设置文字之后进行显示
        if (tipsView != null) {
            tipsView.setVisibility(View.VISIBLE);
        }
    }
}
