/*
 * A search entry that looks like a search box but is a button: tapping it opens the page's search.
 * It shows a search mark and a hint text, which a page may replace with setText.
 */
package com.alibaba.android.dingtalkui.button;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class DtSearchButton extends AppCompatTextView {

    public DtSearchButton(Context context) {
        this(context, null);
    }

    public DtSearchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = Math.round(10 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);
        if (getText() == null || getText().length() == 0) {
            setText("\u2315 " + context.getString(android.R.string.search_go));
        }
    }
}
