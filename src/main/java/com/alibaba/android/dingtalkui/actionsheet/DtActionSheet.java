/*
 * The action sheet of the DingTalk UI kit: a list of actions that slides up from the bottom of the
 * screen, over the full width. Its Builder is the AppCompat alert builder (setAdapter, setItems,
 * setTitle, setOnCancelListener, ...); the dialog it creates is placed at the bottom, spans the
 * screen width and is cancelled by a tap outside.
 */
package com.alibaba.android.dingtalkui.actionsheet;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

public final class DtActionSheet {

    private DtActionSheet() {
    }

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        public Builder(Context context, int themeResId) {
            super(context, themeResId);
        }

        @Override
        public AlertDialog create() {
            final AlertDialog dialog = super.create();
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    placeAtBottom(dialog.getWindow());
                }
            });
            placeAtBottom(dialog.getWindow());
            return dialog;
        }

        private static void placeAtBottom(Window window) {
            if (window == null) {
                return;
            }
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
    }
}
