/*
 * Builds, but does not show, the confirmation for a host's request to unmute. The message comes
 * from the UiTemplate of ConfEngine's current session. Returns null when the context is not
 * available, so callers must check before showing the dialog.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.teleconf.mozi.template.UiTemplate;

/**
 * 主持人请求解除静音时的确认弹框
 */
public class UnmuteByHostDialogFactory {


    public static DDAppCompatAlertDialog.Builder createUnmuteDialog(Context context, final Runnable onUnmute, final Runnable onKeepMuted) {
        if (!ActivityUtils.isActivityAvailable(context)) {
            return null;
        }
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(context);
        builder.setMessage(UiTemplate.fromSession(ConfEngine.getInstance().getCurrentSession())
                .getString(UiTemplate.UiTemplateKey.STRING_UN_MUTE_BY_HOST_HINT))
                .setPositiveButton(StringResources.string.dt_mozi_cancel_mute, new DialogInterface.OnClickListener() {
                    // Runs onUnmute, if given, before builder.dismiss(); a null runnable just skips to
                    // builder.dismiss().
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onUnmute != null) {
                            onUnmute.run();
                        }
                        builder.dismiss();
                    }
                }).setNegativeButton(StringResources.string.dt_mozi_keep_mute_action, new DialogInterface.OnClickListener() {
            // Runs onKeepMuted before builder.dismiss(), mirroring the positive button.
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (onKeepMuted != null) {
                    onKeepMuted.run();
                }
                builder.dismiss();
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            // A cancel is handled as keeping mute, so onKeepMuted covers both the negative button
            // and cancelling.
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onKeepMuted != null) {
                    onKeepMuted.run();
                }
            }
        });
        return builder;
    }


}
