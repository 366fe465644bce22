/*
 * Builds, without showing it, a themed dialog asking whether to lift mute. It returns null when
 * the context fails ActivityUtils.isValid. The positive button runs onConfirm, while the negative
 * button and a back or outside cancel both run onCancel, and either runnable may be null. Button
 * clicks dismiss the dialog through the builder, while the cancel path relies on the dialog
 * closing itself, so onCancel runs once per close.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * Description : 允许解除静音的弹窗
 */

public class MutePermitDialogFactory {

    public static DDAppCompatAlertDialog.Builder buildMutePermitDialog(final Context context, final Runnable onConfirm, final Runnable onCancel) {
        // Returning null lets callers skip creating the dialog when there is no valid context.
        if (!ActivityUtils.isValid(context)) {
            return null;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setTitle(context.getString(StringResources.dt_conf_releive_mute_permit))
                .setMessage(context.getString(StringResources.dt_conf_releive_mute_permit_title))
                .setPositiveButton(StringResources.dt_mozi_cancel_mute, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                        builder.dismiss();
                    }
                })
                .setNegativeButton(StringResources.dt_mozi_keep_mute_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                        builder.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }
                });
        return builder;
    }
}
