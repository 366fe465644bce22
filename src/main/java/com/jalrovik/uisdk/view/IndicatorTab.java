/*
 * A tab made of a centered title and a bar at the bottom that shows only while the tab is
 * selected. Both children are built in code in the two-argument constructor, which is the one
 * used when inflating from XML and which the one-argument constructor calls. setSelect also marks
 * the title as selected, so a color state list set on the title can change its color.
 */
package com.jalrovik.uisdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrovik.uisdk.AppResources;

import taurus.DensityUtil3;

public class IndicatorTab extends FrameLayout {

    private TextView titleView;
    private View indicatorView;

    public IndicatorTab(Context context) {
        this(context, null);
    }

    public IndicatorTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        titleView = new TextView(context);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        titleView.setLayoutParams(layoutParams);
        titleView.setTextColor(context.getResources().getColor(AppResources.color.xy_color_effect_tab_title));
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(15);
        indicatorView = new View(context);
        // The indicator is a fixed 52 dp by 6 dp bar, centered horizontally at the bottom edge.
        indicatorView.setLayoutParams(new LayoutParams(DensityUtil3.dp2px(52), DensityUtil3.dp2px(6), Gravity.CENTER|Gravity.BOTTOM));
        indicatorView.setBackground(context.getDrawable(AppResources.drawable.xy_drawable_special_effect_tab_indicator));

        addView(titleView);
        addView(indicatorView);
    }

    public void setTabText(String title) {
        this.titleView.setText(title);
    }

    public void setSelect(boolean isSelect) {
        titleView.setSelected(isSelect);
        // GONE rather than INVISIBLE. The bar is drawn over the title inside the FrameLayout, so
        // hiding it does not move the title either way.
        this.indicatorView.setVisibility(isSelect ? VISIBLE : GONE);
    }
}
