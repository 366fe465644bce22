/*
 * An input box that gives up its focus when the back key closes the soft keyboard, and tells its
 * KeyBackClickListener so the page can hide the box.
 */
package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class LoseFocusEditText extends EditText {

    public interface KeyBackClickListener {
        void onKeyBackClick();
    }

    private KeyBackClickListener mKeyBackClickListener;

    public LoseFocusEditText(Context context) {
        super(context);
    }

    public LoseFocusEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoseFocusEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setKeyBackClickListener(KeyBackClickListener listener) {
        mKeyBackClickListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            clearFocus();
            if (mKeyBackClickListener != null) {
                mKeyBackClickListener.onKeyBackClick();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
