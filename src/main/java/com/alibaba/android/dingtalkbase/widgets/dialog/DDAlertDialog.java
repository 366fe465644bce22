/*
 * DingTalk's classic alert dialog. Its Builder is the AppCompat alert builder, so a dialog is set
 * up and shown the usual way (setTitle, setMessage, setPositiveButton, ..., show). Unlike the
 * platform builder, the host activity is checked before showing: show does nothing and returns null
 * when the builder's context is an Activity that is finishing or destroyed.
 */
package com.alibaba.android.dingtalkbase.widgets.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

public final class DDAlertDialog {

    private DDAlertDialog() {
    }

    public static class Builder extends AlertDialog.Builder {

        private final Context hostContext;

        public Builder(Context context) {
            super(context);
            hostContext = context;
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
            hostContext = context;
        }

        @Override
        public AlertDialog show() {
            if (hostContext instanceof Activity) {
                Activity activity = (Activity) hostContext;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return null;
                }
            }
            return super.show();
        }
    }
}
