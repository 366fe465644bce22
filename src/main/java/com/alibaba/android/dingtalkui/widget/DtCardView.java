/*
 * The card container of the DingTalk UI kit: a CardView with the kit's defaults, rounded corners
 * of 8dp, no elevation and the content kept inside the rounded corners.
 */
package com.alibaba.android.dingtalkui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.cardview.widget.CardView;

public class DtCardView extends CardView {

    public DtCardView(Context context) {
        this(context, null);
    }

    public DtCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs == null) {
            setRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                    context.getResources().getDisplayMetrics()));
            setCardElevation(0);
            setPreventCornerOverlap(true);
        }
    }
}
