/*
 * One row of a settings page: an optional indicator icon on the left, the title, a description on
 * the right and a red dot for news. The title may come from the layout's android:text; pages set
 * the rest in code.
 */
package com.alibaba.taurus.uikit.widget.settingitem;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonSettingItem extends LinearLayout {

    private final ImageView indicateIcon;
    private final TextView titleView;
    private final TextView descView;
    private final View pointView;

    public CommonSettingItem(Context context) {
        this(context, null);
    }

    public CommonSettingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        indicateIcon = new ImageView(context);
        indicateIcon.setVisibility(GONE);
        addView(indicateIcon);

        titleView = new TextView(context);
        titleView.setPadding(padding / 2, 0, 0, 0);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        descView = new TextView(context);
        descView.setTextColor(Color.GRAY);
        addView(descView);

        pointView = new View(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        pointView.setBackground(dot);
        int dotSize = padding / 2;
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize);
        dotParams.leftMargin = dotSize;
        pointView.setVisibility(GONE);
        addView(pointView, dotParams);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            CharSequence title = a.getText(0);
            a.recycle();
            if (title != null) {
                titleView.setText(title);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }

    public void setDesc(CharSequence desc) {
        descView.setText(desc);
    }

    public CharSequence getDesc() {
        return descView.getText();
    }

    public void setIndicateIcon(Drawable icon) {
        indicateIcon.setImageDrawable(icon);
        indicateIcon.setVisibility(icon == null ? GONE : VISIBLE);
    }

    public void setIndicateIconSize(int width, int height) {
        LayoutParams params = (LayoutParams) indicateIcon.getLayoutParams();
        params.width = width;
        params.height = height;
        indicateIcon.setLayoutParams(params);
    }

    public void setPointVisibility(boolean visible) {
        pointView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isPointVisible() {
        return pointView.getVisibility() == VISIBLE;
    }
}
