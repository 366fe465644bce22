/*
 * Shows media failure dialogs built from string resources, for subscribe, publish, microphone,
 * speaker, camera and ROM update failures. Most entry points pick a title and message and go
 * through showDialogRes, which resolves both to text for showDialogText. showDialogText stores the
 * shown builder in the static currentDialog so dismiss() can close it later, and clears it when
 * that dialog is dismissed. showRomUpdate builds its own two-button dialog and is never stored, so
 * dismiss() does not close it.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.conf.IConfSession;

public class ConfMediaFailDialog {
    /**
     * Holds the builder of the latest showDialogText dialog, or null after it is dismissed; it is
     * static, so all callers share it.
     */
    private static DDAppCompatAlertDialog.Builder currentDialog;

    public static void showStatusWarning(final Activity activity, IConfSession session) {
        // A null activity or session shows nothing; activity validity is checked later, in
        // showDialogText.
        if (activity == null || session == null) {
            return;
        }

        // When ConfUtils3.isInfoFlagXOrY holds, the talk message is used. Otherwise it is the
        // single message if only the host is in the conference, else the multi message. The title
        // is the same in all three cases.
        if (ConfUtils3.isInfoFlagXOrY(session)) {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_subscribe_audio_failed_tips_talk, null);
        } else if (ConfUtils3.isOnlyHostInConf(session)) {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_subscribe_audio_failed_tips_conf_single, null);
        } else {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_subscribe_audio_failed_tips_conf_multi, null);
        }
    }

    public static void showPublishWarning(final Activity activity, IConfSession session) {
        if (activity == null || session == null) {
            return;
        }

        // Same three-way choice as showStatusWarning, using the publish-failure messages.
        if (ConfUtils3.isInfoFlagXOrY(session)) {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_publish_failed_tips_talk, null);
        } else if (ConfUtils3.isOnlyHostInConf(session)) {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_publish_failed_tips_conf_single, null);
        } else {
            showDialogRes(activity, StringResources.string.conf_txt_timeout_warn_network_error, StringResources.string.dt_conf_publish_failed_tips_conf_multi, null);
        }
    }

    public static void showMicFailed(final Activity activity, Runnable onDismiss) {
        showMicFailedWithFlag(activity, false, onDismiss);
    }

    public static void showMicFailedWithFlag(final Activity activity, boolean info, Runnable onDismiss) {
        // The flag only changes the message: true picks the occupied variant and false the generic
        // tips; showMicFailed always passes false.
        showDialogRes(activity, StringResources.string.dt_conf_microphone_start_failed, info ? StringResources.string.dt_conf_mic_start_failed_occupied : StringResources.string.dt_conf_microphone_start_failed_tips, onDismiss);
    }

    public static void showSpeakerFailed(final Activity activity) {
        showDialogRes(activity, StringResources.string.dt_conf_speaker_start_failed, StringResources.string.dt_conf_speaker_start_failed_tips, null);
    }

    public static void showRomUpdate(final Activity activity, final Runnable updateAction, final Runnable onDismiss) {
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        // The positive button only runs updateAction. The dialog is not cancellable, and onDismiss
        // runs on every dismissal, including after "update later".
        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setTitle(StringResources.string.dt_conf_microphone_start_failed)
                .setMessage(StringResources.string.dt_mozi_rom_audio_error_tips)
                .setPositiveButton(StringResources.string.dt_mozi_nav_to_update_rom, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (updateAction != null) {
                            updateAction.run();
                        }
                    }
                })
                .setNegativeButton(StringResources.string.dt_mozi_update_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (onDismiss != null) {
                            onDismiss.run();
                        }
                    }
                }).setCancelable(false)
                .show();
    }

    public static void showCameraFailed(final Activity activity) {
        showDialogRes(activity, StringResources.string.dt_conf_camera_start_failed, StringResources.string.dt_conf_camera_start_failed_tips, null);
    }

    /**
     * Both resource IDs are resolved through StringResolver before display.
     */
    private static void showDialogRes(final Activity activity, int titleRes, int messageRes, Runnable onDismiss) {
        showDialogText(activity, StringResolver.getString(titleRes), StringResolver.getString(messageRes), onDismiss);
    }

    private static void showDialogText(final Activity activity, String title, String message, final Runnable onDismiss) {
        // An invalid activity returns before currentDialog is touched, so any earlier dialog stays
        // recorded.
        if (!ActivityUtils.isActivityValid(activity)) {
            return;
        }

        final DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(StringResources.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // onDismiss runs before currentDialog is cleared, and it covers the button
                        // as well as any other dismissal.
                        if (onDismiss != null) {
                            onDismiss.run();
                        }
                        currentDialog = null;
                    }
                }).show();
        // Set after show(), so currentDialog always points at the latest dialog even if an earlier
        // one is still open.
        currentDialog = builder;
    }

    /**
     * Closes the recorded dialog, if there is one; its dismiss listener then runs onDismiss and
     * resets currentDialog to null.
     */
    public static void dismiss() {
        if (currentDialog != null) {
            currentDialog.dismiss();
        }
    }
}
