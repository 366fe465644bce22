/*
 * Shows a one-button notice that cannot be cancelled, and runs the caller's action once it is
 * dismissed.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.mozisdk.utils.DDLog;

public class ServerFailOverDialog {

        private static final String TAG = "ServerFailOverQuitDialog";

        public static void showQuitDialog(final Context context, final Runnable onDismissAction) {
                // Only a live Activity can host the alert. Otherwise nothing is shown and
                // onDismissAction never runs.
                if (!(context instanceof Activity) || !ActivityUtils.isContextAlive(context)) {
                        return;
                }
                DDLog.d(TAG, "show ServerFailOverQuitDialog");

                DialogThemes.createDialogBuilder(context)
                        .setMessage(ConfAlertR.string.dt_alpha_media_node_crash_need_restart)
                        .setPositiveButton(ConfAlertR.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                }
                        })
                        .setCancelable(false)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                // Because the alert is not cancelable, back and outside taps do
                                // not close it. The action therefore normally runs after the
                                // button is pressed, and a null action is skipped.
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                        if (onDismissAction != null) {
                                                onDismissAction.run();
                                        }
                                }
                        }).show();
        }
}
