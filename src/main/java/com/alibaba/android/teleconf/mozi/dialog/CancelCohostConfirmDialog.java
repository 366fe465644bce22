/*
 * Shows a one-button notice that the user's co-host role was cancelled. showIfSafe checks the
 * context first and hands a new instance to CurrentDialogTracker. The constructor fills the
 * inherited builder, whose only button dismisses it.
 */
package com.alibaba.android.teleconf.mozi.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

import taurus.ActivityUtils;
import taurus.BaseAlertDialogHolder;
import taurus.CurrentDialogTracker;
import taurus.DialogThemes;
import taurus.StringResources;

public class CancelCohostConfirmDialog extends BaseAlertDialogHolder {

    public static void showIfSafe(Context context) {
        // With an invalid context no dialog is built at all, so nothing reaches the tracker.
        if (!ActivityUtils.isContextValid(context)) {
            return;
        }

        CurrentDialogTracker.INSTANCE.showDialog(new CancelCohostConfirmDialog(context));
    }

    public CancelCohostConfirmDialog(Context context) {
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(StringResources.StringIds.dt_conf_your_cohost_is_cancelled)
                .setPositiveButton(StringResources.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                });
        // Stored in the inherited field only after the message and button are set, so the holder
        // always gets a fully configured builder.
        this.builder = builder;
    }
}
