/*
 * The app's loading dialog: a progress dialog with an optional title and message that the
 * pages create, show and dismiss safely (dismissDialog ignores a dialog whose activity is gone).
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DDProgressDialog extends ProgressDialog {

    public DDProgressDialog(Context context) {
        super(context);
    }

    public DDProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /** Builds a dialog without showing it. */
    public static DDProgressDialog create(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return newInstance(context, title, message, indeterminate, cancelable);
    }

    public static DDProgressDialog newInstance(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return newInstance(context, 0, title, message, indeterminate, cancelable, null);
    }

    public static DDProgressDialog newInstance(Context context, int theme, CharSequence title,
            CharSequence message, boolean indeterminate, boolean cancelable,
            DialogInterface.OnCancelListener cancelListener) {
        DDProgressDialog dialog = theme == 0 ? new DDProgressDialog(context) : new DDProgressDialog(context, theme);
        if (title != null) {
            dialog.setTitle(title);
        }
        if (message != null) {
            dialog.setMessage(message);
        }
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(cancelListener);
        return dialog;
    }

    /** Builds and shows a dialog. */
    public static DDProgressDialog show(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        DDProgressDialog dialog = newInstance(context, title, message, indeterminate, cancelable);
        dialog.show();
        return dialog;
    }

    public static DDProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
            boolean indeterminate, boolean cancelable) {
        return show(context, title, message, indeterminate, cancelable);
    }

    /** Dismisses the dialog if it is showing and its activity is still alive. */
    public void dismissDialog() {
        Context context = getContext();
        if (context instanceof android.view.ContextThemeWrapper) {
            context = ((android.view.ContextThemeWrapper) context).getBaseContext();
        }
        if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
            return;
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
