/*
 * Stand-in for the maker's DinamicX template renderer: the text view of its text widget.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DXNativeFastText extends TextView {

    public DXNativeFastText(Context context) {
        super(context);
    }

    public DXNativeFastText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DXNativeFastText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
