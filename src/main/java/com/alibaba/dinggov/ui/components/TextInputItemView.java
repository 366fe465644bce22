/*
 * A form row with one text input (the ID-card number on the face login form): setEditText fills
 * the input, and text watchers added here follow what the user types into it.
 */
package com.alibaba.dinggov.ui.components;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class TextInputItemView extends LinearLayout {

    private final EditText editText;

    public TextInputItemView(Context context) {
        this(context, null);
    }

    public TextInputItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        editText = new EditText(context);
        editText.setSingleLine(true);
        addView(editText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setEditText(String text) {
        editText.setText(text);
    }

    public void addTextChangedListener(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }
}
