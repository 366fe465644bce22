/*
 * An icon drawn as a glyph of the app's icon font (an IconFontTextView): setIconFont sets the
 * glyph, setIconFontColor its colour.
 */
package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class IconFontImageView extends IconFontTextView {

    public IconFontImageView(Context context) {
        this(context, null);
    }

    public IconFontImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setIconFont(String glyph) {
        setText(glyph);
    }

    public void setIconFontColor(int color) {
        setTextColor(color);
    }
}
