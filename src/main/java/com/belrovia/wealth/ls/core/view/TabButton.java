/*
 * One tab cell inflated from a layout resource: a text label, an indicator line, an optional arrow
 * icon and a red dot. Only the constructor taking a text size and arrow flag inflates the layout;
 * with the other constructors the child views stay null, and the null checks in the setters turn
 * those calls into no-ops. setTabSelected switches text color, line and arrow image between the
 * selected and normal states.
 */
package com.belrovia.wealth.ls.core.view;

import android.content.Context;
import android.os.Build;
import android.text.StaticLayout;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.ResourceIds9;

/**
 * tab按钮
 * 
 */
public class TabButton extends LinearLayout {
    /**
     * item view的一些控件
     */
    private TextView textView;
    private Context context;
    private View lineView;
    private boolean showArrow;
    private ImageView arrowIcon;
    private int textSize;

    private String cellId;

    private View redPoint;

    public TabButton(Context context) {
        super(context);
    }

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TabButton(Context context, int textSize, boolean showArrow) {
        super(context);
        this.context = context;
        this.showArrow = showArrow;
        this.textSize = textSize;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(ResourceIds9.LayoutIds.tab_button, this, true);
        textView = (TextView) findViewById(ResourceIds9.ViewIds.sd_penning_groupbar_btn_btn);
        textView.setTextColor(context.getResources().getColor(ResourceIds9.ColorIds.c_333333));

        redPoint = findViewById(ResourceIds9.ViewIds.red_point);

        textView.setClickable(false);
        lineView = findViewById(ResourceIds9.ViewIds.sd_penning_groupbar_btn_line);
        arrowIcon = (ImageView) findViewById(ResourceIds9.ViewIds.arrow_icon);
        if (showArrow) {
            arrowIcon.setVisibility(VISIBLE);
        }
    }

    public void setLineShow(final boolean show) {
        if (lineView != null) {
            if (show) {
                lineView.setVisibility(VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the line's space, so the button's height does
                // not change when the selection toggles.
                lineView.setVisibility(INVISIBLE);
            }
        }
    }

    public void setCellId(String id) {
        cellId = id;
    }

    public String getCellId() {
        return cellId;
    }

    public void setBtnText(String text){
        if (textView != null) {
            // A non-positive size falls back to 15 dip, the same default getTextSize reports.
            int textSize = this.textSize > 0 ? this.textSize : 15;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            textView.setText(text);
            // The size is set before measuring because the paint's text size decides the width;
            // the minimum width is the text's width rounded to the nearest pixel, e.g. 87.6 gives
            // 88.
            setMinimumWidth((int) (StaticLayout.getDesiredWidth(text, textView.getPaint()) + 0.5f));
        }
    }

    public void setRedPointVisible(boolean visible) {
        if (redPoint == null) {
            return;
        }

        // GONE, so a hidden dot takes no space in the row.
        redPoint.setVisibility(visible ? VISIBLE : GONE);
    }



    public void setTabSelected(boolean isSelect) {
        if (textView != null) {
            if (isSelect) {
                textView.setTextColor(context.getResources().getColor(ResourceIds9.ColorIds.c_108ee9));
                setLineShow(true);
                // The arrow image is swapped only when the arrow was requested at construction;
                // otherwise the icon keeps its inflated state.
                if (showArrow) {
                    arrowIcon.setImageResource(ResourceIds9.DrawableIds.tab_triangle_selected);
                }
            } else {
                textView.setTextColor(context.getResources().getColor(ResourceIds9.ColorIds.c_333333));
                setLineShow(false);
                if (showArrow) {
                    arrowIcon.setImageResource(ResourceIds9.DrawableIds.tab_triangle_normal);
                }
            }

            // On API 19 and below the label is asked to lay out again after its color changes.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
                textView.requestLayout();
            }
        }
    }

    public boolean isArrowShown() {
        return showArrow;
    }

    public int getTextSize() {
        return textSize > 0 ? textSize : 15;
    }

    public CharSequence getText() {
        return textView.getText();
    }

}
