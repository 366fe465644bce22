/*
 * A notice with one button and an optional close mark, built with ArgsBuilder. The button and the
 * close mark each tell the ButtonListener and then close the dialog.
 */
package com.jalrovik.uisdk.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class SingleButtonDialog extends DialogFragment {

    public interface ButtonListener {
        void onPrimaryClick(Button primary);

        void onCloseClick(ImageView main);
    }

    private ArgsBuilder args = new ArgsBuilder();
    private ButtonListener buttonListener;

    public void setButtonListener(ButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        if (args.showClose) {
            ImageView close = new ImageView(getContext());
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setOnClickListener(v -> {
                if (buttonListener != null) {
                    buttonListener.onCloseClick(close);
                }
                dismissAllowingStateLoss();
            });
            LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.END;
            root.addView(close, closeParams);
        }
        TextView content = new TextView(getContext());
        content.setText(args.content);
        content.setTextColor(Color.BLACK);
        content.setPadding(0, 0, 0, pad);
        root.addView(content);
        Button button = new BlueDialogButton(getContext());
        button.setText(args.buttonText);
        button.setOnClickListener(v -> {
            if (buttonListener != null) {
                buttonListener.onPrimaryClick(button);
            }
            dismissAllowingStateLoss();
        });
        root.addView(button);
        return root;
    }

    public static class ArgsBuilder {
        private CharSequence content;
        private String buttonText;
        private boolean showClose = true;

        public ArgsBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        public ArgsBuilder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public ArgsBuilder setShowClose(boolean showClose) {
            this.showClose = showClose;
            return this;
        }

        public SingleButtonDialog build() {
            SingleButtonDialog dialog = new SingleButtonDialog();
            dialog.args = this;
            return dialog;
        }
    }
}
