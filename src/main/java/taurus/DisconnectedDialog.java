/*
 * Shows a non-cancellable notice that the conference network connection timed out. Its only button
 * logs the exit and calls setRetryCount on the session.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.mozisdk.conf.IConfSession;
import com.alibaba.android.mozisdk.utils.DDLog;

public class DisconnectedDialog {
    private static final String TAG = "ConfDisconnectedDialog";

    public static void show26(final Context context, final IConfSession confSession) {
        // A null session or an inactive context logs a warning and shows nothing.
        if (confSession == null || !ActivityUtils.isContextActive(context)) {
            Logger6.warn(TAG, "confSession null or context not active");
            return;
        }

        DialogThemes.createDialogBuilder(context)
                .setTitle(AppResources4.StringIds.dt_conf_mozi_leave_conf_message)
                .setMessage(AppResources4.StringIds.dt_conf_network_timeout_terminal_desc)
                .setPositiveButton(AppResources4.StringIds.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DDLog.info(TAG, "leave conf because signal heartbeat timeout");
                        // Because the dialog is not cancellable, this button is the only path that
                        // passes the fixed value 65613 to setRetryCount.
                        confSession.setRetryCount(65613);
                    }
                })
                .setCancelable(false)
                .show();
    }
}
