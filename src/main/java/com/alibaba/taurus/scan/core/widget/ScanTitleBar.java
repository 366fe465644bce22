/*
 * Title bar of the QR scan overlay: a row holding the album button, whose clicks go to
 * OnScanTitleBarClickListener.onGalleryClicked (scan a code from a picture).
 */
package com.alibaba.taurus.scan.core.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

public class ScanTitleBar extends LinearLayout {

    public interface OnScanTitleBarClickListener {
        void onGalleryClicked();
    }

    private OnScanTitleBarClickListener listener;

    public ScanTitleBar(Context context) {
        this(context, null);
    }

    public ScanTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        TextView gallery = new TextView(context);
        gallery.setText(R.string.dt_qrscan_album);
        gallery.setTextColor(Color.WHITE);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        gallery.setPadding(padding, padding, padding, padding);
        gallery.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGalleryClicked();
            }
        });
        addView(gallery, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnScanTitleBarClickListener(OnScanTitleBarClickListener listener) {
        this.listener = listener;
    }
}
