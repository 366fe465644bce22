/*
 * The app's input dialog: a header with a title, an optional message and a text field, and
 * confirm / cancel buttons. The Builder builds the header (createContentView) and the buttons
 * (setupButtons) separately, so that subclasses can restyle the header or build the dialog with
 * another AlertDialog.Builder; the confirm button hands the field's text to the InputResultListener.
 */
package com.alibaba.android.dingtalkui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import taurus.AbstractDialogBuilder;
import taurus.InputResultListener;
import taurus.R;

public class DtInputDialogFragment extends DtCommonDialogFragment {

    public static class Builder extends AbstractDialogBuilder<Builder> {

        private CharSequence title;
        private CharSequence message;
        private CharSequence inputText;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private InputResultListener<String> inputListener;
        private EditText input;

        public Builder(Context context, FragmentManager fragmentManager) {
            params = new CommonDialogParams(context, fragmentManager);
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(params.context.getString(titleRes));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** Text the field starts with. */
        public Builder setInputText(CharSequence inputText) {
            this.inputText = inputText;
            return this;
        }

        public Builder setPositiveText(CharSequence text) {
            this.positiveText = text;
            return this;
        }

        public Builder setNegativeText(CharSequence text) {
            this.negativeText = text;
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

        public Builder setInputListener(InputResultListener<String> listener) {
            this.inputListener = listener;
            return this;
        }

        /** What is in the text field now; "" before the dialog was shown. */
        public String getInputText() {
            return input == null || input.getText() == null ? "" : input.getText().toString();
        }

        /**
         * Builds the header: title, message (hidden when there is none) and the text field, with
         * the ids of ResourceIds.DialogHeaderIds.
         */
        public View createContentView(Context context) {
            int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                    context.getResources().getDisplayMetrics()));
            LinearLayout header = new LinearLayout(context);
            header.setOrientation(LinearLayout.VERTICAL);
            header.setPadding(padding, padding, padding, 0);

            TextView titleView = new TextView(context);
            titleView.setId(R.id.dialog_header_title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            header.addView(titleView);

            TextView messageView = new TextView(context);
            messageView.setId(R.id.dialog_header_message);
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
            header.addView(messageView);

            input = new EditText(context);
            input.setId(R.id.dialog_header_input);
            if (inputText != null) {
                input.setText(inputText);
                input.setSelection(input.getText().length());
            }
            header.addView(input);
            return header;
        }

        /**
         * Adds the confirm and cancel buttons to the builder. Confirm runs its click listener,
         * then hands the entered text to the input listener.
         */
        protected void setupButtons(Context context, AlertDialog.Builder builder) {
            builder.setPositiveButton(positiveText != null ? positiveText : context.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (positiveListener != null) {
                                positiveListener.onClick(dialog, which);
                            }
                            if (inputListener != null) {
                                inputListener.onResult(getInputText());
                            }
                        }
                    });
            builder.setNegativeButton(negativeText != null ? negativeText : context.getString(android.R.string.cancel),
                    negativeListener);
        }

        public String getTag() {
            return "DtInputDialogFragment";
        }

        @Override
        protected String getFragmentTag() {
            return getTag();
        }

        @Override
        protected DialogFragment createFragment() {
            dialogFragment = DtCommonDialogFragment.newInstance(new DialogCreator() {
                @Override
                public Dialog getDialog(Context context) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setView(createContentView(context));
                    setupButtons(context, builder);
                    return builder.create();
                }
            }, params, isCancelable(), getOnCancelListener(), getOnDismissListener());
            return dialogFragment;
        }
    }
}
