/*
 * The app's base dialog: a plain Dialog that is not shown over an activity that is finishing or
 * destroyed, and whose dismiss tolerates a window that is already gone. getDialogActivity gives
 * the activity it is shown over.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class DDDialog extends Dialog {

    public DDDialog(Context context) {
        super(context);
    }

    public DDDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void show() {
        Activity activity = findActivity(getContext());
        if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
            return;
        }
        super.show();
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (IllegalArgumentException e) {
            // the window was already removed together with its activity
        }
    }

    /** The activity this dialog is shown over, or null when its context wraps none. */
    public Activity getDialogActivity() {
        return findActivity(getContext());
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
