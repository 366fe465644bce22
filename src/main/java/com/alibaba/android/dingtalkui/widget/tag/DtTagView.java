/*
 * The UI kit's tag: a short label (a state such as a check-in result) shown next to a title.
 */
package com.alibaba.android.dingtalkui.widget.tag;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class DtTagView extends AppCompatTextView {

    public DtTagView(Context context) {
        super(context);
    }

    public DtTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
