/*
 * The app's alert dialog. Its Builder is an AppCompat AlertDialog.Builder that keeps the dialog it
 * creates, so the page can show, test and dismiss that same dialog through the builder, and that
 * refuses to show on an activity that is finishing or destroyed.
 */
package com.alibaba.android.dingtalkbase.widgets.appcompatdialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

public final class DDAppCompatAlertDialog {

    private DDAppCompatAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        /** The context the builder was made with (getContext gives a themed wrapper of it). */
        private final Context mHostContext;
        private AlertDialog mDialog;
        private Boolean mCanceledOnTouchOutside;
        private final List<DialogInterface.OnDismissListener> mDismissListeners = new ArrayList<>();

        public Builder(Context context) {
            super(context);
            mHostContext = context;
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            mHostContext = context;
        }

        @Override
        public AlertDialog create() {
            mDialog = super.create();
            if (mCanceledOnTouchOutside != null) {
                mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
            }
            mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    for (DialogInterface.OnDismissListener listener : new ArrayList<>(mDismissListeners)) {
                        listener.onDismiss(dialog);
                    }
                }
            });
            return mDialog;
        }

        /** Creates the dialog, cancelable or not (back key and touches outside). */
        public AlertDialog create(boolean cancelable) {
            setCancelable(cancelable);
            return create();
        }

        public AlertDialog createDialog(boolean cancelable) {
            return create(cancelable);
        }

        /** Shows the dialog (creating it first if needed); returns null when it cannot be shown. */
        @Override
        public AlertDialog show() {
            if (cannotShow()) {
                return null;
            }
            if (mDialog == null) {
                create();
            }
            mDialog.show();
            return mDialog;
        }

        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            setDismissListener(listener);
            return this;
        }

        /** Replaces the dismiss listeners with this one. */
        public void setDismissListener(DialogInterface.OnDismissListener listener) {
            mDismissListeners.clear();
            if (listener != null) {
                mDismissListeners.add(listener);
            }
        }

        public void addOnDismissListener(DialogInterface.OnDismissListener listener) {
            if (listener != null) {
                mDismissListeners.add(listener);
            }
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            mCanceledOnTouchOutside = cancel;
            if (mDialog != null) {
                mDialog.setCanceledOnTouchOutside(cancel);
            }
            return this;
        }

        public boolean isShowing() {
            return mDialog != null && mDialog.isShowing();
        }

        public boolean isDialogShowing() {
            return isShowing();
        }

        public void dismiss() {
            // A finishing activity still holds the window, so it is dismissed then; once the
            // activity is destroyed its windows are gone and dismissing would throw.
            if (mDialog != null && mDialog.isShowing()
                    && !(mHostContext instanceof Activity && ((Activity) mHostContext).isDestroyed())) {
                mDialog.dismiss();
            }
        }

        public void dismissDialog() {
            dismiss();
        }

        /** True when the builder's context is an activity that is finishing or destroyed. */
        public boolean isContextInvalid() {
            Context context = mHostContext;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return activity.isFinishing() || activity.isDestroyed();
            }
            return false;
        }

        public boolean cannotShow() {
            return isContextInvalid();
        }
    }
}
