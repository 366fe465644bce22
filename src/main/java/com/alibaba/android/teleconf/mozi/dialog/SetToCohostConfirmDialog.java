/*
 * Shows a one-button alert telling the user they have been set as co-host. showConfirm checks the
 * context and hands a new holder to CurrentDialogTracker for display. The constructor only
 * prepares the builder, with its message and an acknowledge button that closes the dialog, and
 * stores it in the inherited builder field.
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

public class SetToCohostConfirmDialog extends BaseAlertDialogHolder {

    public static void showConfirm(Context context) {
        // If ActivityUtils.isContextValid rejects the context, nothing is built or shown.
        if (!ActivityUtils.isContextValid(context)) {
            return;
        }
        CurrentDialogTracker.INSTANCE.showDialog(new SetToCohostConfirmDialog(context));
    }

    public SetToCohostConfirmDialog(Context context) {
        final DDAppCompatAlertDialog.Builder builder =
                DialogThemes.createDialogBuilder(context);
        builder.setMessage(StringResources.string.dt_conf_you_have_been_set_to_cohost)
                .setPositiveButton(StringResources.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The builder is captured as a final local, so the click handler can close
                        // the dialog that this builder created.
                        builder.dismissDialog();
                    }
                });
        // The holder keeps the configured builder rather than a shown dialog. Display happens only
        // once the holder is passed on, as showConfirm does.
        this.builder = builder;
    }

}
