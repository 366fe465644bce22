/*
 * The search bar of the global search page: the keyword box (search action on the keyboard), an
 * AI-search entry that shows only when AI search is enabled, and the cancel button. It hands the
 * box's text changes, editor actions and the two buttons' taps to the page.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.R;

public class SearchViewWidget extends LinearLayout {

    /** The box's text changed (TextWatcher.onTextChanged's arguments). */
    public interface OnSearchEditTextChangeListener {
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

    private final EditText editText;
    private final TextView aiSearchView;
    private final TextView actionButton;
    private OnSearchEditTextChangeListener textChangeListener;

    public SearchViewWidget(Context context) {
        this(context, null);
    }

    public SearchViewWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        editText.setHint(R.string.search);
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        aiSearchView = new TextView(context);
        aiSearchView.setText("AI");
        aiSearchView.setVisibility(GONE);
        addView(aiSearchView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        actionButton = new TextView(context);
        actionButton.setText(R.string.cancel);
        addView(actionButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textChangeListener != null) {
                    textChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public String getSearchText() {
        return editText.getText().toString();
    }

    public void setSearchText(String text) {
        editText.setText(text);
    }

    public void setSelection(int index) {
        editText.setSelection(index);
    }

    public void setSearchHint(String hint) {
        editText.setHint(hint);
    }

    public void setEnableAiSearch(boolean enable) {
        aiSearchView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setOnSearchEditTextChangeListener(OnSearchEditTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    public void setOnActionButtonClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    public void setOnAISearchViewClickListener(View.OnClickListener listener) {
        aiSearchView.setOnClickListener(listener);
    }
}
