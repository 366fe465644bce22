/*
 * Checks whether the app may post notifications and decides whether to ask the user with a dialog.
 * Every outcome is reported as a permission trace alarm before the permission status is passed to
 * the caller's listener. Subclasses supply the status and detail queries and setPermission. State
 * across launches lives in the permission_launch_status preferences: a launched flag, whether the
 * user agreed, and when the user last chose to wait, which sets a silent period between dialogs.
 * showTipsWindow shows the same dialog without the checks and writes the same keys, so its outcome
 * affects later checkPermission calls.
 */
package taurus;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.taurus.android.permission.inter.model.PrivatePermissionInfo;
import com.alibaba.taurus.uikit.widget.dialog.TaurusDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 通知栏权限处理基类
 */

public abstract class PermissionServiceBase implements NotificationService {

    /**
     * Tag for every PermissionLog line this class writes.
     */
    private static final String logTag = "PermissionServiceImpl";

    @Override
    public void checkAndShowTips(Context context, final CheckTipsCallback listener) {
        // A null context ends the call with result 0, and no trace alarm is sent.
        if (null == context) {
            if (null != listener) {
                listener.onResult(0);
            }
            return;
        }

        //埋点数据
        final PrivatePermissionInfo privatePermissionInfo = new PrivatePermissionInfo();

        // In downgrade mode only isFeatureEnable is set before reporting; no notification,
        // preference or status check runs.
        if (PermissionConfig.getInstance().isDowngrade()) {
            privatePermissionInfo.isFeatureEnable = 1;
            reportPermissionResult(privatePermissionInfo, listener);
            PermissionLog.warn(logTag, "checkAndShowTips:privatePermission is gownGrade");
            return;
        }

        //如果通知权限被用户全局禁用掉，则直接返回
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // When notifications are switched off system-wide the report goes out before the status
        // query, so the detail fields and permissionStatus are never filled in.
        if (!notificationManagerCompat.areNotificationsEnabled()) {
            PermissionLog.info(logTag, "notification is not enabled");
            reportPermissionResult(privatePermissionInfo, listener);
            return;
        }
        privatePermissionInfo.hasNotificationPermission = 1;

        //判断是否是第一次启动
        final SharedPreferences pre = context.getSharedPreferences("permission_launch_status", Context.MODE_PRIVATE);
        // The stored flag means the app has launched before, so false here marks this as the first
        // launch. It is set to true right away, before any dialog, so any later call counts as a
        // repeat launch.
        boolean isFirstLaunch = pre.getBoolean("isFirstLaunch", false);

        if (!isFirstLaunch) {
            privatePermissionInfo.isFirstLaunch = 1;
            //将第一次启动标识置为true
            pre.edit().putBoolean("isFirstLaunch", true).apply();
        }

        // queryPermissionStatus and queryPermissionInfo come from the subclass. The status picks
        // the branch below and is also the value handed to the listener.
        final int permissionStatus = queryPermissionStatus(context);
        privatePermissionInfo.permissionStatus = permissionStatus;

        //将PermissionInfo的状态拷贝到PrivatePermissionInfo中
        copyPermissionStatus(privatePermissionInfo, queryPermissionInfo(context));
        PermissionLog.info(logTag, "query permission status:" + permissionStatus);

        // Status 10 is the only one that can lead to a dialog. 0 and -1 are reported as not a
        // target version, and any other value as a target version with no further action.
        if (permissionStatus == 10) {
            privatePermissionInfo.isTargetVersion = 1;
            if (!isFirstLaunch) {
                //如果是第一次被拉取起来
                PermissionLog.info(logTag, "first Launch and notification is enabled,auto set permission");
                // On the first launch permission is set without asking, because notifications are
                // already enabled at system level.
                setPermission(context, true);
                reportPermissionResult(privatePermissionInfo, listener);
            } else {
                // is_already_agreed is written only by the confirm button of either dialog, so
                // once it is true this path never shows the dialog again.
                boolean isAgreeUserAgreement = pre.getBoolean("is_already_agreed", false);
                if (isAgreeUserAgreement) {
                    //用户之前已经同意过通知栏权限了
                    PermissionLog.info(logTag, "already agreed,set permission");
                    setPermission(context, true);
                    privatePermissionInfo.noPopReason = 1;
                    reportPermissionResult(privatePermissionInfo, listener);
                } else {
                    //非第一次被拉起 需要判断是否在免打扰时间内
                    long lastTime = pre.getLong("last_alertwindow_time", 0);
                    // silentTime is compared with a difference of System.currentTimeMillis values,
                    // so it is read as milliseconds.
                    int silentTime = PermissionConfig.getInstance().getSilentTime();

                    long currentTime = System.currentTimeMillis();
                    // Example: with silentTime 86400000 and a last wait one hour ago, 3600000 is
                    // below the limit, so no dialog is shown. A lastTime of 0, meaning the user
                    // never chose wait, always lets the dialog show.
                    if (currentTime - lastTime < silentTime) {
                        //处于免打扰时间，不弹窗
                        privatePermissionInfo.noPopReason = 2;
                        PermissionLog.info(logTag, "no pop,in silent time：currentTime:" + currentTime + ",lastTime:" + lastTime + ",lastTime:" + lastTime);
                        reportPermissionResult(privatePermissionInfo, listener);
                    } else {
                        //不处于免打扰时间
                        privatePermissionInfo.isPop = 1;
                        PermissionLog.info(logTag, "---------alert window-------");
                        // Here the report waits until a button is pressed, so the listener is
                        // called after checkPermission has returned. The dialog is marked
                        // non-cancelable, so closing it is left to the two buttons.
                        new TaurusDialog.Builder(context)
                                .setTitle(context.getString(PermissionRes.string.honor_permission_title))
                                .setMessage(context.getString(PermissionRes.string.honor_permission_tip))
                                .setPositiveButton(context.getString(PermissionRes.string.honor_permission_sure), (dialog, which) -> {
                                    //记录用户已同意
                                    pre.edit().putBoolean("is_already_agreed", true).apply();
                                    // Confirm records agreement but leaves last_alertwindow_time
                                    // unchanged; the agreement alone stops future dialogs.
                                    dialog.dismiss();
                                    setPermission(context, true);
                                    privatePermissionInfo.userChoice = 1;
                                    reportPermissionResult(privatePermissionInfo, listener);
                                })
                                .setNegativeButton(context.getString(PermissionRes.string.honor_permission_wait), (dialog, which) -> {
                                    //记录本次弹窗时间点，重新开始免打扰时间
                                    pre.edit().putLong("last_alertwindow_time",
                                            System.currentTimeMillis()).apply();
                                    // Wait restarts the silent period from now, sets no
                                    // permission, and reports userChoice 0.
                                    dialog.dismiss();
                                    privatePermissionInfo.userChoice = 0;
                                    reportPermissionResult(privatePermissionInfo, listener);
                                })
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        } else if (permissionStatus == 0 || permissionStatus == -1) {
            privatePermissionInfo.isTargetVersion = 0;
            reportPermissionResult(privatePermissionInfo, listener);
        } else {
            privatePermissionInfo.isTargetVersion = 1;
            reportPermissionResult(privatePermissionInfo, listener);
        }

    }

    @Override
    public void showTipsWindow(Context context, final TipsWindowListener listener) {
        // In downgrade mode the method returns without showing anything and without calling either
        // listener method.
        if (PermissionConfig.getInstance().isDowngrade()) {
            PermissionLog.warn(logTag, "showTipsWindow: privatePermission is gownGrade");
            return;
        }
        // Uses the same preference file and keys as checkPermission, so confirming here suppresses
        // its future dialogs and waiting here starts its silent period.
        final SharedPreferences pre = context.getSharedPreferences("permission_launch_status", Context.MODE_PRIVATE);

        new TaurusDialog.Builder(context)
                .setTitle(context.getString(PermissionRes.string.honor_permission_title))
                .setMessage(context.getString(PermissionRes.string.honor_permission_tip))
                .setPositiveButton(context.getString(PermissionRes.string.honor_permission_sure), (dialog, which) -> {
                    //记录用户已同意
                    pre.edit().putBoolean("is_already_agreed", true).apply();
                    // The dialog is dismissed before the optional listener is told, in both
                    // buttons.
                    dialog.dismiss();
                    if (null != listener) {
                        listener.onConfirm(dialog);
                    }
                })
                .setNegativeButton(context.getString(PermissionRes.string.honor_permission_wait), (dialog, which) -> {
                    //记录本次弹窗时间点，重新开始免打扰时间
                    pre.edit().putLong("last_alertwindow_time",
                            System.currentTimeMillis()).apply();
                    dialog.dismiss();
                    if (null != listener) {
                        listener.onWait(dialog);
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * copy next object status to the target obj
     */
    private void copyPermissionStatus(PrivatePermissionInfo target, PrivatePermissionInfo next) {
        // Copies the detail fields reported by the subclass onto the trace record;
        // otherPermissionStatus is assigned by reference, not cloned.
        target.headSubStatus = next.headSubStatus;
        target.headSubStatusValue = next.headSubStatusValue;
        target.lockScreenStatus = next.lockScreenStatus;
        target.lockScreenStatusValue = next.lockScreenStatusValue;
        target.appControlStatus = next.appControlStatus;
        target.alertWindowStatus = next.alertWindowStatus;
        target.otherPermissionStatus = next.otherPermissionStatus;
    }

    /**
     * 上报埋点，并回调listener
     */
    private void reportPermissionResult(PrivatePermissionInfo infoData, CheckTipsCallback listener) {
        if (null != infoData) {
            // Numeric fields become text through string concatenation, the two value fields are
            // put in as they are, and otherPermissionStatus is serialized to JSON text.
            Map<String, String> permissionTraceData = new HashMap<>();
            permissionTraceData.put("isFeatureEnable", "" + infoData.isFeatureEnable);
            permissionTraceData.put("isFirstLaunch", "" + infoData.isFirstLaunch);
            permissionTraceData.put("hasNotificationPermission", "" + infoData.hasNotificationPermission);
            permissionTraceData.put("isTargetVersion", "" + infoData.isTargetVersion);
            permissionTraceData.put("headSubStatus", "" + infoData.headSubStatus);
            permissionTraceData.put("headSubValue", infoData.headSubStatusValue);
            permissionTraceData.put("lockScreenStatus", "" + infoData.lockScreenStatus);
            permissionTraceData.put("lockScreenValue", infoData.lockScreenStatusValue);
            permissionTraceData.put("appControlStatus", "" + infoData.appControlStatus);
            permissionTraceData.put("alertWindowStatus", "" + infoData.alertWindowStatus);
            permissionTraceData.put("otherPermissionStatus", JSON.toJSONString(infoData.otherPermissionStatus));

            permissionTraceData.put("isPop", "" + infoData.isPop);
            permissionTraceData.put("noPopReason", "" + infoData.noPopReason);
            permissionTraceData.put("userChoice", "" + infoData.userChoice);

            permissionTraceData.put("permissionStatus", "" + infoData.permissionStatus);

            PermissionLog.info(logTag, "permissionTraceData:" + permissionTraceData.toString());
            // Each outcome produces one permission_notification alarm under the permission tag.
            TraceLogger.logAlarm("permission", "permission_notification",
                    permissionTraceData);
        } else {
            PermissionLog.info(logTag, "permissionData is null,privatePermission is downgrade");
        }
        PermissionLog.info(logTag, "PrivatePermissionProcessor end");

        //回调最终状态到client
        if (null != listener) {
            // Only permissionStatus reaches the caller; the other recorded fields go to the trace
            // alarm alone.
            listener.onResult(infoData.permissionStatus);
        }
    }
}
