/*
 * Asks for the area code of a local phone number before it is dialed: the number is the title,
 * the code box starts with the suggested code, and confirming hands the full number (code followed
 * by the number) to the callback and closes the dialog.
 */
package com.alibaba.android.teleconf.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputCodeDialog extends Dialog {

    public interface InputCallback {
        void onInput(String fullNumber);
    }

    private final TextView mTitleView;
    private final EditText mCodeInput;
    private String mNumber = "";
    private InputCallback mCallback;

    public InputCodeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        mTitleView = new TextView(context);
        mTitleView.setTextSize(17);
        root.addView(mTitleView);
        mCodeInput = new EditText(context);
        mCodeInput.setInputType(InputType.TYPE_CLASS_PHONE);
        root.addView(mCodeInput);
        Button confirm = new Button(context);
        confirm.setText(android.R.string.ok);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = mCodeInput.getText() == null ? "" : mCodeInput.getText().toString().trim();
                InputCallback callback = mCallback;
                dismiss();
                if (callback != null) {
                    callback.onInput(code + mNumber);
                }
            }
        });
        root.addView(confirm);
        setContentView(root);
    }

    /**
     * Shows code as the suggested area code and number as the title.
     */
    public InputCodeDialog bind(String code, String number) {
        mNumber = number == null ? "" : number;
        mTitleView.setText(mNumber);
        mCodeInput.setText(code);
        if (code != null) {
            mCodeInput.setSelection(code.length());
        }
        return this;
    }

    public InputCodeDialog setCallback(InputCallback callback) {
        mCallback = callback;
        return this;
    }
}
