/*
 * An input box with a clear mark at its end: while it holds text (and clearing is allowed), the
 * mark shows, and tapping it empties the box.
 */
package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

public class ClearableEditText extends AppCompatEditText {

    private boolean mClearAble = true;
    private Drawable mClearDrawable;

    public ClearableEditText(Context context) {
        this(context, null);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (mClearDrawable != null) {
            int size = Math.round(getTextSize());
            mClearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearMark();
            }
        });
        updateClearMark();
    }

    public void setClearAble(boolean clearAble) {
        mClearAble = clearAble;
        updateClearMark();
    }

    private boolean isClearMarkShown() {
        return mClearAble && mClearDrawable != null && getText() != null && getText().length() > 0;
    }

    private void updateClearMark() {
        Drawable[] drawables = getCompoundDrawablesRelative();
        setCompoundDrawablesRelative(drawables[0], drawables[1], isClearMarkShown() ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearMarkShown()) {
            boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
            int markStart = getWidth() - getPaddingRight() - mClearDrawable.getBounds().width();
            int markEnd = getPaddingLeft() + mClearDrawable.getBounds().width();
            if (rtl ? event.getX() <= markEnd : event.getX() >= markStart) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
