/*
 * Dial pad that supplies its own layout resource and reports the result list as fixed, leaving all
 * other behavior to TeleConfDialPadLayout.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ResourceIds4;

public class TeleConfDialPadV2Layout extends TeleConfDialPadLayout {

    public TeleConfDialPadV2Layout(Context context) {
        this(context, null);
    }

    public TeleConfDialPadV2Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TeleConfDialPadV2Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return ResourceIds4.LayoutRes.layout_conf_dial_pad_v2;
    }

    @Override
    protected boolean isResultListFixed() {
        return true;
    }
}
