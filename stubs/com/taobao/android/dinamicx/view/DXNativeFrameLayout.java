/*
 * Stand-in for the maker's DinamicX template renderer: the frame layout that holds a container
 * widget's children.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DXNativeFrameLayout extends FrameLayout {

    public DXNativeFrameLayout(Context context) {
        super(context);
    }

    public DXNativeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
