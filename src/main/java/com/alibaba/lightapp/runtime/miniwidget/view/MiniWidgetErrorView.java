/*
 * Shows the error placeholder: an inflated layout with a text label and a 64 dp image placed in
 * its icon slot. It starts in the retry style. switchView moves between the retry and plain error
 * styles by resetting text, color and image together, and click listeners go to the image only.
 */
package com.alibaba.lightapp.runtime.miniwidget.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.lightapp.runtime.R;

import taurus.ActivityUtils;

public class MiniWidgetErrorView extends RelativeLayout {

    private static final String TAG = "MiniWidgetErrorView";
    private View rootView;
    private IconFontTextView iconText;
    private ImageView icon;
    private Context mContext;

    private FrameLayout iconSlot;

    public MiniWidgetErrorView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout to this view, so rootView is this
        // view itself and the lookups search the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.mini_widget_blank, this);
        iconText = (IconFontTextView) rootView.findViewById(R.id.item_text);
        iconText.setText(mContext.getString(R.string.dt_miniwidget_error_refresh));
        iconText.setTextColor(mContext.getResources().getColor(R.color.ui_common_blue1_color));
        icon = new ImageView(mContext);
        icon.setImageResource(R.drawable.mini_widget_retry);
        // 64 dp converted to pixels, used for both the image's width and its height.
        int size = ActivityUtils.dipToPx(mContext, 64);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        iconSlot = rootView.findViewById(R.id.icon_slot);
        iconSlot.addView(icon, params);
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        icon.setOnClickListener(onClickListener);
    }

    public void setText(String text) {
        if (iconText != null) {
            iconText.setText(text);
        }
    }

    public void switchView(boolean canRetry) {
        // Each branch sets all three of text, color and image, so no part of the previous style
        // carries over.
        if (canRetry) {
            iconText.setText(mContext.getString(R.string.dt_miniwidget_error_refresh));
            iconText.setTextColor(mContext.getResources().getColor(R.color.ui_common_blue1_color));
            icon.setImageResource(R.drawable.mini_widget_retry);
        } else {
            iconText.setText(mContext.getString(R.string.dt_miniwidget_error));
            iconText.setTextColor(mContext.getResources().getColor(R.color.ui_common_level2_base_color));
            icon.setImageResource(R.drawable.mini_widget_error);
        }
    }
}
