/*
 * The app's progress dialog: a ProgressDialogHelper with show overloads that take a message and
 * ProgressOption, whose radius rounds the corners of the dialog's box.
 */
package com.alibaba.dinggov.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import taurus.ProgressDialogHelper;
import taurus.R;

public class TaurusProgressDialog extends ProgressDialogHelper {

    public void show(Context context, String message) {
        show(context, new ProgressOption(), message);
    }

    public void show(Context context, ProgressOption option) {
        show(context, option, null);
    }

    public void show(Context context, ProgressOption option, String message) {
        showWithOptionsAndMessage(context, option, message);
        Dialog dialog = getDialog();
        if (dialog == null || option.radius <= 0) {
            return;
        }
        View box = dialog.findViewById(R.id.cun_progress_bar_container);
        if (box != null) {
            final int radius = option.radius;
            box.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
                }
            });
            box.setClipToOutline(true);
        }
    }

    /** The dialog's options; radius (pixels) rounds the box's corners, 0 keeps them square. */
    public static class ProgressOption extends ProgressDialogHelper.ProgressOptions {
        public int radius;
    }
}
