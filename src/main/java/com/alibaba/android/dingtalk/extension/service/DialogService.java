/*
 * The dialog service offered to extension bundles: show and dismiss a dialog safely for an
 * activity, make a progress dialog, and build a simple alert (title, message, two buttons).
 */
package com.alibaba.android.dingtalk.extension.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class DialogService extends OpenService {

    public abstract void safeShow(Activity activity, Dialog dialog);

    public abstract void safeHide(Activity activity, Dialog dialog);

    public abstract Dialog createProgressDialog(Activity activity, boolean cancelable, String info);

    public abstract Builder createDialogBuilder(Activity activity);

    public interface Builder {
        Builder setTitle(String title);

        Builder setMessage(String message);

        Builder setPositiveButton(String text, DialogInterface.OnClickListener listener);

        Builder setNegativeButton(String text, DialogInterface.OnClickListener listener);

        Builder setCancelable(boolean cancelable);

        Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener);

        Dialog create(Context context);
    }
}
