/*
 * An image view with rounded corners and an optional border: the app's rounded image view
 * (com.jalrovik.uisdk.view.RoundedImageView) under the name these pages use, with setBorder to
 * set the border width and colour in one call.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;

public class RoundedImageView extends com.jalrovik.uisdk.view.RoundedImageView {

    public RoundedImageView(Context context) {
        super(context);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBorder(int width, int color) {
        setBorderWidth(width);
        setBorderColor(color);
    }
}
