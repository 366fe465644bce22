/*
 * A settings row that carries a tip (a short state text) and reports taps on its content to an
 * OnContentClickListener, which receives the row itself.
 */
package com.alibaba.taurus.uikit.widget.settingitem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class TipsSettingItem extends CommonSettingItem {

    /** Told when the row's content is tapped. */
    public interface OnContentClickListener {
        void onClick(View v);
    }

    private OnContentClickListener contentClickListener;

    public TipsSettingItem(Context context) {
        this(context, null);
    }

    public TipsSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(v -> {
            if (contentClickListener != null) {
                contentClickListener.onClick(v);
            }
        });
    }

    public void setOnContentClickListener(OnContentClickListener listener) {
        this.contentClickListener = listener;
    }

    /** Shows the tip on the row's right side. */
    public void setTips(CharSequence tips) {
        setDesc(tips);
    }
}
