/*
 * A checkbox drawn with the icon font: one glyph and colours for the checked state, another for
 * the unchecked one. A tap toggles it and tells the OnCheckedChangeListener.
 */
package com.alibaba.android.dingtalkui.widget.checkbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;

public class DtIconfontCheckbox extends IconFontTextView {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(DtIconfontCheckbox checkbox, boolean isChecked);
    }

    private boolean mChecked;
    private String mCheckedIcon = "";
    private int mCheckedIconColor;
    private int mCheckedBgColor;
    private String mUncheckedIcon = "";
    private int mUncheckedIconColor;
    private int mUncheckedBgColor;
    private OnCheckedChangeListener mListener;

    public DtIconfontCheckbox(Context context) {
        this(context, null);
    }

    public DtIconfontCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public void setCheckedStyle(String icon, int iconColor, int bgColor) {
        mCheckedIcon = icon == null ? "" : icon;
        mCheckedIconColor = iconColor;
        mCheckedBgColor = bgColor;
        refresh();
    }

    public void setUncheckedStyle(String icon, int iconColor, int bgColor) {
        mUncheckedIcon = icon == null ? "" : icon;
        mUncheckedIconColor = iconColor;
        mUncheckedBgColor = bgColor;
        refresh();
    }

    public void setChecked(boolean checked) {
        if (mChecked == checked) {
            refresh();
            return;
        }
        mChecked = checked;
        refresh();
        if (mListener != null) {
            mListener.onCheckedChanged(this, checked);
        }
    }

    public boolean isChecked() {
        return mChecked;
    }

    public boolean isCheckedState() {
        return mChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mListener = listener;
    }

    private void refresh() {
        setText(mChecked ? mCheckedIcon : mUncheckedIcon);
        setTextColor(mChecked ? mCheckedIconColor : mUncheckedIconColor);
        setBackgroundColor(mChecked ? mCheckedBgColor : mUncheckedBgColor);
    }
}
