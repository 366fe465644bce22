/*
 * Stand-in for the maker's DinamicX template renderer: the frame layout at the root of a rendered
 * template.
 */
package com.taobao.android.dinamicx.view;

import android.content.Context;
import android.util.AttributeSet;

public class DXRootNativeFrameLayout extends DXNativeFrameLayout {

    public DXRootNativeFrameLayout(Context context) {
        super(context);
    }

    public DXRootNativeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
