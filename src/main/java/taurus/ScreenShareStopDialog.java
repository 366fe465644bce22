/*
 * Confirms stopping screen sharing in a conference session; show is showWithCallback with no
 * callback. The confirm button stops the share through the session's signal service, runs the
 * optional callback and reports an event. Any dismissal reapplies fullscreen in landscape.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ScreenShareStopDialog {

    public static void show(Context context, IConfSession session) {
        showWithCallback(context, session, null);
    }

    public static void showWithCallback(final Context context, final IConfSession session, final Runnable onStop) {
        // Requires a live Activity and a non-null session; otherwise nothing is shown and onStop
        // is never run.
        if (!(context instanceof Activity) || !ActivityUtils.isContextAlive(context)) {
            return;
        }
        if (session == null) {
            return;
        }

        DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(ConfControlR.string.dt_conf_stop_screen_share).setMessage(ConfControlR.string.dt_conf_stop_screen_share_tips)
                .setPositiveButton(ConfControlR.string.dt_conf_stop_screen_share_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stop request is issued first, so onStop runs after it. A null onStop is
                // skipped.
                session.getSignalService().stopSharing();
                if (onStop != null) {
                    onStop.run();
                }
                // Reported on every confirm under the key "share_screen", after the callback has
                // run.
                ConfHolmesManager.getInstance().reportEmptyError("share_screen");
            }
        }).setNegativeButton(ConfControlR.string.dt_common_not_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                builder.dismissDialog();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

            // This listener fires after either button and after any other dismissal, so fullscreen
            // is reapplied however the dialog closes.
            @Override
            public void onDismiss(DialogInterface dialog) {
                // 横屏时恢复全屏
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (ScreenUtils.isLandscape(activity)) {
                        ScreenUtils.setFullscreen(activity, true);
                    }
                }
            }
        }).show();
    }
}
