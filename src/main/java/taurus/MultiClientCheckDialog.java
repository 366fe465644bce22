/*
 * Asks, naming the other client by nick, whether to switch devices. Once the alert goes away by
 * any route, it closes the check activity that hosted it.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.mozi.activity.TeleConfMultiClientCheckActivity;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

public class MultiClientCheckDialog {

    public static void showChangeClientDialog(final Context context, final String nickName, final Runnable confirmRunnable) {
        // With no confirm action there is nothing to confirm, so no dialog is shown.
        if (!ActivityUtils.isContextAlive(context) || confirmRunnable == null) {
            return;
        }
        new DDAppCompatAlertDialog.Builder(context).setMessage(UiTemplate.fromDecoratedName(nickName).getString(UiTemplate.UiTemplateKey.STRING_CHANGE_CLIENT_HINT))
                .setPositiveButton(ConfR.string.dt_mozi_rejoin_change_device_alert_change_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action runs before the dismiss, and the dismiss then triggers the
                        // listener below.
                        confirmRunnable.run();
                        dialog.dismiss();
                    }
                }).setNeutralButton(ConfR.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Confirm, cancel and back all end here, so a
                        // TeleConfMultiClientCheckActivity host is always finished after the alert
                        // closes. Other contexts stay open.
                        if (context instanceof TeleConfMultiClientCheckActivity) {
                            ((TeleConfMultiClientCheckActivity) context).finish();
                        }
                    }
                }).show();
    }

}
