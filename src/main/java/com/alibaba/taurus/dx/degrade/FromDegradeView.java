/*
 * Degrade card variant that inflates the dx_from_degrade layout; its constructors only forward to
 * BaseDegradeView, which does all binding and touch handling.
 */
package com.alibaba.taurus.dx.degrade;

import android.content.Context;
import android.util.AttributeSet;

import taurus.ResourceIds7;

public class FromDegradeView extends BaseDegradeView {

    public FromDegradeView(Context context) {
        super(context);
    }

    public FromDegradeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FromDegradeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayout() {
        return ResourceIds7.layout.dx_from_degrade;
    }
}
