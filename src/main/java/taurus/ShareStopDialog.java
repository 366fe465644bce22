/*
 * Shows a stop-sharing confirmation and runs the given callback on the positive button; it does
 * nothing unless the context is a live Activity and a session is given.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ShareStopDialog {
    public static void showStopConfirm(final Context context, final IConfSession confSession, final Runnable onConfirm) {
        if (!(context instanceof Activity) || !ActivityUtils.isContextAlive(context)) return;
        if (confSession == null) return;

        // The session is only checked for null; onConfirm may be null, and then confirming just
        // closes the dialog.
        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder
                .setTitle(AppResources4.StringIds.dt_conf_video_collaborative_stop_share)
                .setMessage(AppResources4.StringIds.dt_conf_video_collaborative_stop_confirm)
                .setPositiveButton(AppResources4.StringIds.dt_common_sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                })
                .setNegativeButton(AppResources4.StringIds.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                }).show();
    }
}
