/*
 * Asks the user to confirm creating a group with a two-button alert. Confirming runs the caller's
 * Runnable, and cancelling only closes the dialog.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class CreateGroupDialog {

    public static void show(final Context context, final Runnable onConfirm) {
        // Only a live Activity can host the alert. Any other context, or one that is no longer
        // alive, gets no dialog, and onConfirm never runs.
        if (!(context instanceof Activity) || !ActivityUtils.isContextAlive(context)) {
            return;
        }
        DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setMessage(ConfR.string.dt_conf_create_group)
                .setPositiveButton(ConfR.string.dt_conf_create_group_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null onConfirm is allowed, and the confirm button then does nothing
                        // more.
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                }).setNegativeButton(ConfR.string.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                    }
                }).show();
    }
}
