/*
 * Shows a one-button alert telling the user they have been set as host. show is showWithReason
 * with a null reason.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

public class HostChangeDialog {

    public static void show(final Context context) {
        showWithReason(context, null);
    }

    public static void showWithReason(final Context context, final String reason) {
        if (!ActivityUtils.isContextAlive(context)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        // When ConfUtils3.isHostTransferByHostLeave(reason) is true the host_leave message variant
        // is used; otherwise the general message is used.
        builder.setMessage(ConfUtils3.isHostTransferByHostLeave(reason) ? ConfAlertR.string.dt_conf_you_have_been_set_to_host_by_host_leave : ConfAlertR.string.dt_conf_you_have_been_set_to_host)
                .setPositiveButton(ConfAlertR.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismissDialog();
                    }
                }).show();
    }
}
