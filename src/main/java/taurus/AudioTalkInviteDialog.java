/*
 * Shows a confirm/cancel prompt about inviting a member into a voice talk, recording a tracking
 * click for showing, confirming and cancelling, and runs onConfirm only from the positive button.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;

/**
 * 语音成员对话中邀请提示弹框
 */
public class AudioTalkInviteDialog {
    public static void show24(
            final Context context,
            final Runnable onConfirm) {
        // Nothing is shown or tracked unless the context is an Activity that is still alive.
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        Tracker2.getInstance().ctrlClicked("phone_audio_talk_invite_dialog_show");
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        builder.setTitle(AppResources4.StringIds.dt_conf_invite_member_in_audio_talk_title)
                .setMessage(AppResources4.StringIds.dt_conf_invite_member_in_audio_talk_message)
                .setPositiveButton(AppResources4.StringIds.dt_common_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker2.getInstance().ctrlClicked("phone_audio_talk_invite_dialog_confirm");
                        // onConfirm may be null, in which case confirming only records the click.
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                }).setNegativeButton(AppResources4.StringIds.dt_common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tracker2.getInstance().ctrlClicked("phone_audio_talk_invite_dialog_cancel");
                        // The cancel button records the same event name as cancelling with back or
                        // an outside tap, so both paths count together.
                        builder.dismiss();
                    }
                }).setCancelable(true)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Tracker2.getInstance().ctrlClicked("phone_audio_talk_invite_dialog_cancel");
                    }
                })
                .show();

    }
}
