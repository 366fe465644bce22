/*
 * A row of colour swatches for drawing on a photo: setColors gives the colours ("#rrggbb"), a tap on
 * one selects it and tells the bound canvas (OnColorChangeListener.notifyColorChange) the colour.
 */
package com.alibaba.mobileim.kit.photodeal.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

public class ColorPickBox extends LinearLayout {

    public interface OnColorChangeListener {
        void notifyColorChange(int color);
    }

    private OnColorChangeListener mListener;
    private View mSelected;

    public ColorPickBox(Context context) {
        this(context, null);
    }

    public ColorPickBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void bindCanvasView(OnColorChangeListener listener) {
        mListener = listener;
    }

    public void setColors(List<String> colors) {
        removeAllViews();
        mSelected = null;
        if (colors == null) {
            return;
        }
        int size = Math.round(28 * getResources().getDisplayMetrics().density);
        int margin = Math.round(6 * getResources().getDisplayMetrics().density);
        for (String colorText : colors) {
            final int color;
            try {
                color = Color.parseColor(colorText);
            } catch (IllegalArgumentException e) {
                continue;
            }
            View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(v);
                    if (mListener != null) {
                        mListener.notifyColorChange(color);
                    }
                }
            });
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(margin, margin, margin, margin);
            addView(swatch, lp);
        }
    }

    private void select(View swatch) {
        if (mSelected != null) {
            mSelected.setScaleX(1f);
            mSelected.setScaleY(1f);
        }
        mSelected = swatch;
        swatch.setScaleX(1.2f);
        swatch.setScaleY(1.2f);
    }
}
