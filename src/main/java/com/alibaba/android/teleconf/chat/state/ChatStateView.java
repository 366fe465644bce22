/*
 * A status row showing an icon and a text side by side. It inflates its layout into itself and
 * applies a background and 6 dp padding. setState swaps both views by resource id.
 */
package com.alibaba.android.teleconf.chat.state;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import taurus.ActivityUtils;
import taurus.AppResources9;

public class ChatStateView extends LinearLayout {

    public ChatStateView(Context context) {
        this(context, null);
    }

    public ChatStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatStateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is inflated before the findViewById calls, so iconView and contentView are
     * assigned during construction and setState can be used right after the view is created.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(AppResources9.UiLayouts.view_tele_chat_state, this);

        setOrientation(HORIZONTAL);

        setBackground(context.getDrawable(AppResources9.UiDrawables.bg_tele_chat_state_view));

        final int padding = ActivityUtils.dp2px(context, 6f);
        setPadding(padding, padding, padding, padding);

        iconView = (ImageView) findViewById(AppResources9.UiIds.iv_icon);

        contentView = (TextView) findViewById(AppResources9.UiIds.tv_content);
    }

    /**
     * Both arguments are resource ids, not a bitmap or literal text; setText(int) resolves the
     * string resource.
     */
    public void setState(@DrawableRes int icon,  @StringRes int content) {
        iconView.setImageResource(icon);
        contentView.setText(content);
    }

    private ImageView iconView;

    private TextView contentView;

}
