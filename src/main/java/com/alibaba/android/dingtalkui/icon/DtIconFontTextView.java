/*
 * The UI kit's icon-font text view: the same view as IconFontTextView (an icon drawn as a glyph
 * of the icon font, sized and tinted like text) under the UI kit's name.
 */
package com.alibaba.android.dingtalkui.icon;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class DtIconFontTextView extends IconFontTextView {

    public DtIconFontTextView(Context context) {
        super(context);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DtIconFontTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
