/*
 * The app's alert dialog (an AppCompat AlertDialog): a title, a message, a confirm and a cancel
 * button, and optionally a text field (setInputVisible, or a hint or a length limit) whose text
 * the button listeners read back through Builder.getInputText.
 */
package com.alibaba.taurus.uikit.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public class TaurusDialog extends AlertDialog {

    protected TaurusDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        private boolean cancelable = true;
        private boolean inputVisible;
        private CharSequence hint;
        private int maxInputLength;
        private EditText input;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setInputVisible(boolean inputVisible) {
            this.inputVisible = inputVisible;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            return this;
        }

        public Builder setMaxInputLength(int maxInputLength) {
            this.maxInputLength = maxInputLength;
            return this;
        }

        /** The text typed into the field; empty when the dialog has none. */
        public String getInputText() {
            return input == null ? "" : input.getText().toString();
        }

        public TaurusDialog create() {
            TaurusDialog dialog = new TaurusDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (inputVisible || hint != null || maxInputLength > 0) {
                input = new EditText(context);
                input.setHint(hint);
                if (maxInputLength > 0) {
                    input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxInputLength)});
                }
                dialog.setView(input);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            dialog.setCancelable(cancelable);
            return dialog;
        }

        public TaurusDialog show() {
            TaurusDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
