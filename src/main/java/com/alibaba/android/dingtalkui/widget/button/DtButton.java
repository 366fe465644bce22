/*
 * The UI kit's button; setSizeConfig and setTheme give it a standard size and colours.
 */
package com.alibaba.android.dingtalkui.widget.button;

import android.content.Context;
import android.util.AttributeSet;

import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatButton;

import taurus.ButtonSizeConfig;
import taurus.DefaultButtonTheme;

public class DtButton extends AppCompatButton {

    public DtButton(Context context) {
        super(context);
    }

    public DtButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSizeConfig(ButtonSizeConfig config) {
        if (config == null) {
            return;
        }
        setMinHeight(Math.round(config.heightDp * getResources().getDisplayMetrics().density));
        setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSizeSp);
    }

    public void setTheme(DefaultButtonTheme theme) {
        if (theme == null) {
            return;
        }
        setBackgroundColor(theme.getBackgroundColor());
        setTextColor(theme.getTextColor());
    }
}
