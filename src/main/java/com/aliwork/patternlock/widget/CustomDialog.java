/*
 * The pattern-lock module's dialog: a Builder takes the content view, click listeners by view id,
 * a dismiss listener, theme, cancelable flag and dialog type (1: a full-width sheet at the bottom),
 * and create() makes the dialog. The builder keeps the dialog it made, so dismiss() and a later
 * setOnDismissListener act on it, and it carries a cancelled flag that the callers set to tell a
 * confirm from a cancel.
 */
package com.aliwork.patternlock.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomDialog extends Dialog {

    public static final int TYPE_BOTTOM_SHEET = 1;

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        private View view;
        private int theme;
        private int dialogType;
        private boolean cancelable = true;
        private boolean cancelled;
        private DialogInterface.OnDismissListener dismissListener;
        private final Map<Integer, View.OnClickListener> clickListeners = new LinkedHashMap<>();
        private CustomDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Binds the listener to the view with this id in the content view (now, or at create()).
         */
        public Builder setOnClickListener(int viewId, View.OnClickListener listener) {
            clickListeners.put(viewId, listener);
            bindClick(viewId, listener);
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            if (dialog != null) {
                dialog.setOnDismissListener(listener);
            }
            return this;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void dismiss() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        public CustomDialog create() {
            dialog = new CustomDialog(context, theme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            if (view != null) {
                dialog.setContentView(view);
            }
            for (Map.Entry<Integer, View.OnClickListener> entry : clickListeners.entrySet()) {
                bindClick(entry.getKey(), entry.getValue());
            }
            dialog.setCancelable(cancelable);
            dialog.setOnDismissListener(dismissListener);
            Window window = dialog.getWindow();
            if (dialogType == TYPE_BOTTOM_SHEET && window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        private void bindClick(int viewId, View.OnClickListener listener) {
            View target = view == null ? null : view.findViewById(viewId);
            if (target != null) {
                target.setOnClickListener(listener);
            }
        }
    }
}
