/*
 * A dialog at the bottom of the screen with a title, a one-line text field and confirm / cancel
 * buttons. The Builder sets the texts and the button listeners and shows the dialog as a
 * DialogFragment; getInputText gives what the user typed (the text field's current content,
 * "" before the dialog is shown).
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import taurus.AbstractDialogBuilder;

public class DtBottomInputDialogFragment extends DtCommonDialogFragment {

    public static class Builder extends AbstractDialogBuilder<Builder> {

        private CharSequence title;
        private CharSequence hint;
        private CharSequence text;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private EditText input;

        public Builder(Context context, FragmentManager fragmentManager) {
            params = new CommonDialogParams(context, fragmentManager);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setHint(CharSequence hint) {
            this.hint = hint;
            if (input != null) {
                input.setHint(hint);
            }
            return this;
        }

        /** Text the field starts with. */
        public Builder setText(CharSequence text) {
            this.text = text;
            if (input != null) {
                input.setText(text);
            }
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

        /** What is in the text field now; "" before the dialog was shown. */
        public String getInputText() {
            return input == null || input.getText() == null ? "" : input.getText().toString();
        }

        @Override
        protected String getFragmentTag() {
            return "DtBottomInputDialogFragment";
        }

        @Override
        protected DialogFragment createFragment() {
            dialogFragment = DtCommonDialogFragment.newInstance(new DialogCreator() {
                @Override
                public Dialog getDialog(Context context) {
                    input = new EditText(context);
                    input.setSingleLine(true);
                    input.setHint(hint);
                    if (text != null) {
                        input.setText(text);
                        input.setSelection(input.getText().length());
                    }
                    FrameLayout box = new FrameLayout(context);
                    int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                            context.getResources().getDisplayMetrics()));
                    box.setPadding(padding, padding / 2, padding, 0);
                    box.addView(input);
                    AlertDialog.Builder builder = new AlertDialog.Builder(context).setView(box);
                    if (title != null) {
                        builder.setTitle(title);
                    }
                    builder.setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok),
                            positiveListener);
                    builder.setNegativeButton(negativeText != null ? negativeText : context.getString(android.R.string.cancel),
                            negativeListener);
                    AlertDialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.BOTTOM);
                        WindowManager.LayoutParams attributes = window.getAttributes();
                        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                        window.setAttributes(attributes);
                        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    }
                    return dialog;
                }
            }, params, isCancelable(), getOnCancelListener(), getOnDismissListener());
            return dialogFragment;
        }
    }
}
