/*
 * When the system microphone is muted, asks the user to unmute it before continuing; otherwise
 * onContinue runs at once. Confirming unmutes the microphone, records a success statistic and
 * continues, while rejecting records a failure and runs onReject.
 */
package taurus;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;

/**
 * 检查系统麦克风状态弹框
 */
public class MicMuteCheckDialog {

    private static final String TAG = "CheckSystemMicrophoneMuteDialog";

    public static void checkMicMute(
            final Context context,
            final Runnable onContinue,
            final Runnable onReject) {
        if (!AudioFocusHelper.isSystemMicMuted(context)) {
            // 麦克风状态正常
            if (onContinue != null) {
                onContinue.run();
            }
            return;
        }
        // If the microphone is muted but the context is not a live Activity, neither callback
        // runs, so the caller's flow ends here.
        if (!(context instanceof Activity) || !ActivityUtils.isActivityAlive(context)) {
            return;
        }
        DDLog.d(TAG, "show CheckSystemMicrophoneMuteDialog");
        final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(context);
        // The dialog is not cancelable, so the user must pick one of the two buttons and exactly
        // one path runs.
        builder.setMessage(AppResources4.StringIds.dt_conf_system_mic_muted_tips)
                .setPositiveButton(AppResources4.StringIds.dt_conf_system_mic_unmute_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DDLog.d(TAG, "confirm to unmute system mic");
                        Statistics st = (Statistics) Doraemon.getArtifact("STATISTICS");
                        st.commitRateSuccess("mcs_android", "mcs_alarm_system_mic_mute");

                        // 恢复麦克风
                        AudioFocusHelper.setSystemMicMuted(context, false);
                        if (onContinue != null) {
                            onContinue.run();
                        }
                    }
                }).setNegativeButton(AppResources4.StringIds.dt_conf_system_mic_unmute_reject, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DDLog.d(TAG, "reject to unmute system mic");
                        Statistics st = (Statistics) Doraemon.getArtifact("STATISTICS");
                        st.commitRateFail("mcs_android", "mcs_alarm_system_mic_mute", "", "");
                        if (onReject != null) {
                            onReject.run();
                        }
                    }
                }).setCancelable(false)
                .show();

    }
}
