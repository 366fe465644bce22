/*
 * More-options button made of an icon-font label and a red dot, inflated from a layout resource
 * into this frame. When the flag checked by isEnableTaurusCode is on and the home setting slot is
 * not visible, the button hides itself during construction. The icon text and the red dot can
 * still be changed afterwards.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

import taurus.ConferenceFeatureFlags;
import taurus.HomeRecordContainer;
import taurus.ResourceIds4;
import taurus.SlotVisibility;

/**
 * 更多多功能按钮
 */
public class TeleConfMoreView extends FrameLayout {

    private ImageView redDot;
    private IconFontTextView iconView;

    public TeleConfMoreView(Context context) {
        this(context, null);
    }

    public TeleConfMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Passing true attaches the inflated views to this layout, so the findViewById calls below
        // search them.
        LayoutInflater.from(context).inflate(ResourceIds4.LayoutRes.layout_conf_more_view, this, true);
        iconView = (IconFontTextView) findViewById(ResourceIds4.IdRes.setting_more);
        redDot = (ImageView) findViewById(ResourceIds4.IdRes.setting_red);
        if (ConferenceFeatureFlags.isEnableTaurusCode() &&
                !SlotVisibility.isSlotVisible(HomeRecordContainer.getInstance().homeSetting())) {
            setVisibility(GONE);
        }
    }

    public void setIconText(int resId) {
        iconView.setText(resId);
    }

    public void showRedDot() {
        // The null check covers a layout without a red dot view; hideRedDot uses GONE, so the
        // hidden dot takes no space.
        if (redDot != null) {
            redDot.setVisibility(VISIBLE);
        }
    }

    public void hideRedDot() {
        if (redDot != null) {
            redDot.setVisibility(GONE);
        }
    }
}
