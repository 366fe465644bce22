/*
 * Wraps AlertDialog.Builder so one dialog instance is created once, sized to full screen width and
 * half screen height, and shown only while its Activity is valid. After showing,
 * DialogDismissHelper is attached and dismissal goes through it. An internal dismiss listener
 * unregisters the helper and then forwards to any listener the caller set. Callers set the
 * listener, then call create or show; changes made after the first create do not reach the cached
 * dialog.
 */
package com.alibaba.android.dingtalk.wallet.base.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import taurus.ResourceIds;
import taurus.ActivityUtils;
import taurus.DialogDismissHelper;

public class BindAlertDialog {

    public static class Builder extends AlertDialog.Builder {

        /**
         * The dialog is cached on the first create and reused, so later builder setters do not
         * change it.
         */
        private AlertDialog dialog = null;
        private DialogDismissHelper dialogHelper = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private Activity activity = null;

        /**
         * @param context a activity
         */
        public Builder(Context context) {
            this(context, ResourceIds.style.DtTheme_Widget_Dialog_Alert_ThemeCompat);
        }

        /**
         * @param context a activity
         * @param themeResId theme resource id
         */
        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            // The context must be an Activity; any other Context makes this cast throw
            // ClassCastException.
            activity = (Activity) context;
            dialogHelper = new DialogDismissHelper();
        }

        @Override
        public AlertDialog create() {
            // Only the first call builds the dialog; repeat calls return the same instance.
            if (null == dialog) {
                dialog = super.create();
                if (dialog.getWindow() != null) {
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    // With a screen of 1920 by 1080 pixels, this gives a height of 960 and a width
                    // of 1080.
                    params.height = ActivityUtils.getScreenHeight(getContext()) / 2;
                    params.width = ActivityUtils.getScreenWidth(getContext());
                    dialog.getWindow().setAttributes(params);
                }
                // Installed here so the helper's callbacks are always unregistered before the
                // caller's listener runs.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (null != dialogHelper) {
                            dialogHelper.unregisterCallbacks();
                        }

                        if (null != dismissListener) {
                            dismissListener.onDismiss(dialog);
                        }
                    }
                });
            }
            return dialog;
        }

        @Override
        public AlertDialog show() {
            AlertDialog dialog = create();
            // When the activity is not valid, the dialog is returned without being shown and the
            // helper is not attached.
            if (ActivityUtils.isActivityValid(activity)) {
                // Errors from show or attach are printed and swallowed, so the returned dialog may
                // not be showing.
                try {
                    dialog.show();
                    dialogHelper.attach(activity, dialog);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            return dialog;
        }

        public AlertDialog showCancelable(boolean cancelable) {
            setCancelable(cancelable);
            return show();
        }

        public AlertDialog dismiss() {
            if (null != dialogHelper) {
                // Dismissal goes through the helper, which is attached to the dialog only in show.
                dialogHelper.dismiss();
            }
            return dialog;
        }

        public boolean isShowing() {
            return (null != dialog && dialog.isShowing());
        }

        /**
         * Routed to this builder's own field instead of the framework setter, so the wrapping
         * listener in create stays in place and calls the caller's listener.
         */
        @Override
        public AlertDialog.Builder setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
            return setDismissListener(dismissListener);
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            // Has no effect before create, because the dialog does not exist yet.
            if (null != dialog) {
                dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            }
        }
    }
}
