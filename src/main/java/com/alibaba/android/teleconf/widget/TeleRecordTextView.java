/*
 * A TextView that sets its text and one of four text colors in a single call, with the color
 * chosen by the STYLE_ constants.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import taurus.AppResources9;

public class TeleRecordTextView extends TextView {

    public static final int STYLE_WHITE = 0;
    public static final int STYLE_RED = 1;
    public static final int STYLE_GREEN = 2;
    public static final int STYLE_BLUE = 3;

    /**
     * The last style passed in, which is stored even when it matches no constant.
     */
    int style;

    public TeleRecordTextView(Context context) {
        super(context);
    }

    public TeleRecordTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TeleRecordTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null title keeps the current text. A style outside 0 to 3, such as 7, is stored but leaves
     * the current color unchanged.
     */
    public void setTextWithStyle(String title, int style) {
        if (title != null) {
            setText(title);
        }
        this.style = style;
        switch (this.style) {
            case STYLE_WHITE:
                setTextColor(getResources().getColor(AppResources9.UiColors.text_color_white));
                break;
            case STYLE_RED:
                setTextColor(getResources().getColor(AppResources9.UiColors.text_color_red));
                break;
            case STYLE_GREEN:
                setTextColor(getResources().getColor(AppResources9.UiColors.text_color_green));
                break;
            case STYLE_BLUE:
                setTextColor(getResources().getColor(AppResources9.UiColors.text_color_blue));
                break;
            default:
                break;
        }
    }
}
