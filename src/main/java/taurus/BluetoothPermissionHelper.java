/*
 * Shows a prompt about Bluetooth connect permission when the app runs on Android 12 or newer but
 * targets Android 11 or lower. The single static method checks the activity, the OS and target
 * versions, and audio device availability in turn. Only then does it build a dialog whose two
 * buttons commit a success or failure rate statistic and log the outcome.
 */
package taurus;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;

import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.android.mozisdk.utils.DDLog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.utils.CommonUtils;

/**
 * 检查相关权限的帮助类
 */
public class BluetoothPermissionHelper {
    private static final String TAG = "BluetoothPermissionHelper";
    // 需要在Android12中授予的权限
    private static final String BLUETOOTH_CONNECT_PERMISSION = "android.permission.BLUETOOTH_CONNECT";

    /**
     * Android12或更高版本的系统权限检查
     */
    public static void checkBluetoothPermission(Activity activity) {

        // An invalid activity cannot host a dialog, so the method returns without showing
        // anything.
        if (!ActivityUtils.isValid(activity)) {
            return;
        }

        // Both conditions must hold. An app targeting API 30 on an API 31 device passes; the same
        // app on an API 30 device, or an app targeting 31, gets no dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R
            && CommonUtils.getTargetSdkVersion(activity) <= Build.VERSION_CODES.R
        ) {
            // No prompt is shown while the audio device manager reports itself unavailable.
            if (!AudioDeviceManager.getInstance().isAvailable()) {
                return;
            }

            // The dialog is made non-cancelable below, so the back key cannot close it and each
            // button press commits exactly one of the two statistics.
            DDAppCompatAlertDialog.Builder builder = DialogThemes.createDialogBuilder(activity);
            builder.setMessage(StringResources.string.dt_conf_request_bluetooth_permission)
                .setPositiveButton(StringResources.string.dt_common_go_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean canGoSetting = false;
                        builder.dismissDialog();
                        // The activity is checked again because it may have been destroyed while
                        // the dialog was open. In that case canGoSetting stays false and only the
                        // statistic and the log run.
                        if (ActivityUtils.isValid(activity)) {
                            canGoSetting = PermissionHelper.checkPermission(activity, BLUETOOTH_CONNECT_PERMISSION);
                        }
                        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateSuccess("mcs_android","check_bluetooth_permission_for_android12");
                        DDLog.d(TAG, "checkBluetoothPermission, go to setting " + canGoSetting);
                    }
                })
                .setNegativeButton(StringResources.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((Statistics)Doraemon.getArtifact("STATISTICS")).commitRateFail("mcs_android","check_bluetooth_permission_for_android12","","");
                        DDLog.d(TAG, "checkBluetoothPermission, cancel go to setting");
                    }
                })
                .setCancelable(false)
                .show();

        }
    }

}
