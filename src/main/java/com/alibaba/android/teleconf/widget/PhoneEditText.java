/*
 * Phone-number input field that reformats the text through ClipPhoneUtils whenever the user types
 * or deletes at the end, or pastes. On paste it replaces the whole field with the phone number
 * read from the clipboard when one is found, and puts the cursor at the end. The view registers
 * itself as its own TextWatcher, but only onTextChanged does any work. getTrimText returns the
 * content with every space removed.
 */
package com.alibaba.android.teleconf.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;

import taurus.ClipPhoneUtils;
import taurus.StringUtils2;

/**
 * 可编辑手机号输入框
 */
public class PhoneEditText extends ClearableEditText implements TextWatcher {

    public PhoneEditText(Context context) {
        super(context, null);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init();
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setFocusableInTouchMode(true);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The standard paste runs first, and its result is returned unchanged; the text it
        // inserted is then overwritten when the clipboard helper finds a phone number.
        boolean result = super.onTextContextMenuItem(id);
        if (id == android.R.id.paste) {
            Context context = getContext();
            String phone = ClipPhoneUtils.getClipboardPhone(context);
            if (!StringUtils2.isEmpty(phone)) {
                setText(phone);
                setSelection(phone.length());
            }
        }
        return result;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        if (s == null || s.length() == 0) {
            return;
        }

        // Accepts only edits at the end of the text. A character typed at the end of "138" gives
        // "1384" with start 3, which equals the length minus one; deleting the last character of
        // "1384" gives "138" with start 3 and before 1. Edits in the middle are skipped so the
        // cursor does not jump.
        boolean isInputAction = start == s.length() - 1 || (start == s.length() && before == 1);
        if (!isInputAction) {
            return;
        }

        String input = s.toString();
        String formated = ClipPhoneUtils.formatPhoneNumber(input);

        // Returns early when formatting changes nothing, which also stops further rewriting of
        // text that is already formatted.
        if(formated.equals(input)){
            return;
        }

        // Calling setText fires this listener again; that nested call is then filtered by the
        // checks above. The cursor is moved to the end after the rewrite.
        setText(formated);
        setSelection(formated.length());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 获取去空格的文本
     */
    public String getTrimText(){
        // Returns an empty string when there is no text; otherwise every space is removed, so "138
        // 0013" becomes "1380013".
        String text = "";
        Editable editable = super.getText();
        if(editable!=null&&editable.toString()!=null){
            text = editable.toString().replaceAll(" ","");
        }
        return text;
    }
}
