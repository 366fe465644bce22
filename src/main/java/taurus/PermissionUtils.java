/*
 * Static helpers for conference permissions: microphone, camera, overlay, storage, notification
 * channels, and vendor checks for background popups and lock-screen launch. Nearly every entry
 * first consults isInWhiteList from TelePermissionCheckUtil, and a match short-circuits to
 * granted. Request methods report through a NetworkMonitor2.PermissionCallback. They answer either
 * right away when the result is already known, or later from a PermissionResultListener. Device
 * classes chosen through AppConfig and ConferenceFeatureFlags can bypass the framework microphone
 * check in favour of NetworkMonitor2.hasMicrophonePermission. The vendor probes return an int
 * state in which 0 means allowed, and the public methods turn that into a boolean.
 */
package taurus;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Process;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.floatwindow.FloatWindowUtil;
import com.alibaba.android.dingtalkbase.notification.DtChannel;
import com.alibaba.android.dingtalkbase.widgets.appcompatdialog.DDAppCompatAlertDialog;
import com.alibaba.doraemon.utils.IOUtils;

import java.lang.reflect.Method;

public class PermissionUtils extends TelePermissionCheckUtil {
    private static final String TAG = PermissionUtils.class.getSimpleName();

    /**
     * The single request code passed by every request in this class, including the camera, overlay
     * and storage requests.
     */
    private static final int REQUEST_RECORD_AUDIO = 1;

    /**
     * && binds tighter than ||, so this is (API 23 or lower and AppConfig.isOppo) or
     * isSpecialRecordRom, and the whole result also needs the feature flag. For example, an isOppo
     * device on API 24 qualifies only if isSpecialRecordRom is also true.
     */
    private static boolean isSpecialRecordDevice(){
        boolean isSpecialDevice = Build.VERSION.SDK_INT <= Build.VERSION_CODES.M && AppConfig.isOppo()
            || AppConfig.isSpecialRecordRom();
        return isSpecialDevice && ConferenceFeatureFlags.isSpecialDeviceRecordCheckEnabled();
    }


    /**
     * Covers only the isSpecialRecordRom part of isSpecialRecordDevice, under the same flag. For
     * these devices, requestRecordAudio reports denial without showing a system prompt.
     */
    private static boolean isPermissionOverrideDevice(){
        // 此类机型直接按无录音权限处理
        boolean isPermissionOverrideDevice = AppConfig.isSpecialRecordRom();
        return isPermissionOverrideDevice && ConferenceFeatureFlags.isSpecialDeviceRecordCheckEnabled();
    }

    /**
     * Whether Bluetooth discovery may run: BLUETOOTH_SCAN from Android 12 on, fine location
     * before it (discovery results carry the device's whereabouts).
     */
    public static boolean isGranted(Context context) {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? Manifest.permission.BLUETOOTH_SCAN : Manifest.permission.ACCESS_FINE_LOCATION;
        return context != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Checks run in this order: whitelist, then the special-device probe, then RECORD_AUDIO
     * through PermissionHelper. On special devices the framework permission state is never
     * consulted, so a granted RECORD_AUDIO can still return false here.
     */
    public static boolean hasRecordAudioPermission(Context context) {
        if (isInWhiteList(context)) {
            return true;
        }

        if (isSpecialRecordDevice()) {
            boolean hasMicroPhonePermission = NetworkMonitor2.hasMicrophonePermission();
            Logger3.log("tele_conf", TAG, StringUtils2.concat(new String[]{"check record permission for special device: ", String.valueOf(hasMicroPhonePermission)}));
            return hasMicroPhonePermission;
        }
        return PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.RECORD_AUDIO});
    }

    /**
     * Returns without invoking the callback when the fragment or its activity is null.
     */
    public static void requestAudioPermissionForFragment(final Fragment fragment, final NetworkMonitor2.PermissionCallback callback) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }

        if (isInWhiteList(fragment.getContext())) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }

        if (hasRecordAudioPermission(fragment.getContext())) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
        } else {
            // When the permission is missing and the screen is locked, the system prompt is
            // deferred behind a dialog asking the user to unlock; Cancel reports false.
            if (TeleConfTools.isScreenLocked(fragment.getContext())) {
                final DDAppCompatAlertDialog.Builder builder = new DDAppCompatAlertDialog.Builder(fragment.getContext());
                builder.setMessage(AppContextHolder.getInstance().getContext().getString(StringResources.string.dt_conf_unlock_screen))
                        .setNegativeButton(StringResources.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Tracker2.getInstance().ctrlClicked("phone_called_audio_permission_unlock_cancel");

                                builder.dismiss();
                                if (callback != null) {
                                    callback.onPermissionGranted(false);
                                }
                            }
                        })
                        .setPositiveButton(StringResources.string.dt_conf_nav_to_unlock_screen, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                builder.dismiss();
                                Tracker2.getInstance().ctrlClicked("phone_called_audio_permission_unlock_confirm");

                                // The unlock activity is loaded by name at runtime. A
                                // ClassNotFoundException is swallowed, and in that case neither
                                // the activity nor the permission request is started.
                                Class<? extends Activity> activityClazz = null;
                                try {
                                    activityClazz = (Class<? extends Activity>) Class.forName("TeleScreenUnlockActivity");
                                    fragment.startActivity(new Intent(fragment.getActivity(), activityClazz));
                                    // The permission request is issued immediately after
                                    // startActivity, not after the unlock activity finishes.
                                    requestRecordAudio(fragment, callback);
                                } catch (ClassNotFoundException e) {
                                    // ignore
                                }
                            }
                        });
                // Not cancelable, so the dialog can only close through one of its two buttons,
                // each of which reports a result.
                builder.setCancelable(false);
                builder.show();
            } else {
                requestRecordAudio(fragment, callback);
            }
        }
    }

    /**
     * Used by the fragment path both directly and after the unlock dialog. On override devices
     * with a callback, it answers false without prompting. Otherwise it asks through
     * PermissionHelper, as the other request methods do.
     */
    private static void requestRecordAudio(Fragment fragment, final NetworkMonitor2.PermissionCallback callback) {
        if (isPermissionOverrideDevice() && callback != null) {
            callback.onPermissionGranted(false);
            return;
        }

        PermissionHelper.requestPermissions(fragment, REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionResultListener() {
            @Override
            public void grant() {
                if (callback != null) {
                    callback.onPermissionGranted(true);
                }
            }

            // onDenied and onNeverAsk both report false here and in every listener in this class,
            // so callers cannot distinguish a permanent refusal from a one-time one.
            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onPermissionGranted(false);
                }

            }

            @Override
            public void onNeverAsk() {
                if (callback != null) {
                    callback.onPermissionGranted(false);
                }
            }
        });
    }

    /**
     * Unlike the fragment variant, there is no locked-screen dialog. On special devices the answer
     * comes straight from hasMicrophonePermission, with no system prompt.
     */
    public static void requestAudioPermissionForActivity(final Activity activity, final NetworkMonitor2.PermissionCallback callback) {
        if (isInWhiteList(activity)) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }

        if (isSpecialRecordDevice()) {
            if (callback != null) {
                boolean hasMicroPhonePermission = NetworkMonitor2.hasMicrophonePermission();
                callback.onPermissionGranted(hasMicroPhonePermission);
            }
            return;
        }

        // The direct self-check runs only when the feature flag is on. With the flag off,
        // hasPermission is always false, so every call goes to
        // PermissionHelper.requestPermissions.
        boolean hasPermission = ConferenceFeatureFlags.isDirectPermissionCheckEnabled() && ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            Logger3.log("mozi_conf", TAG, "checkAudioRecordPermission hasPermission=true");
            // 已经有权限了，直接回调
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
        } else {
            Logger3.log("mozi_conf", TAG, "checkAudioRecordPermission hasPermission=false, requestPermission");

            PermissionHelper.requestPermissions(activity,
                    REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.RECORD_AUDIO},
                    new PermissionResultListener() {
                        @Override
                        public void grant() {
                            if (callback != null) {
                                callback.onPermissionGranted(true);
                            }
                        }

                        @Override
                        public void onDenied() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }

                        @Override
                        public void onNeverAsk() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }
                    });
        }
    }

    /**
     * Only the whitelist and PermissionHelper are consulted; the special-device handling used for
     * the microphone does not apply to the camera.
     */
    public static boolean hasCameraPermission(Context context) {
        if (isInWhiteList(context)) {
            return true;
        }

        return PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.CAMERA});
    }

    /**
     * There is no local pre-check, so every non-whitelisted call goes through
     * PermissionHelper.requestPermissions.
     */
    public static void requestCameraPermissionForFragment(Fragment fragment, final NetworkMonitor2.PermissionCallback callback) {
        if (fragment == null) {
            return;
        }

        if (isInWhiteList(fragment.getContext())) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }

        PermissionHelper.requestPermissions(fragment, REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.CAMERA},
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        if (callback != null) {
                            callback.onPermissionGranted(true);
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }

                    }

                    @Override
                    public void onNeverAsk() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }
                    }
                });
    }

    public static void requestCameraPermissionForActivity(Activity activity, final NetworkMonitor2.PermissionCallback callback) {
        if (isInWhiteList(activity)) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }
        // Same flag gating as the audio path: with the direct check disabled, the request branch
        // is always taken.
        boolean hasPermission = ConferenceFeatureFlags.isDirectPermissionCheckEnabled() && ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        if (hasPermission) {
            Logger3.log("mozi_conf", TAG, "checkCameraPermission hasPermission=true");
            // 已经有权限了，直接回调
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
        } else {
            Logger3.log("mozi_conf", TAG, "checkCameraPermission hasPermission=false, requestPermission");

            PermissionHelper.requestPermissions(activity,
                    REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.CAMERA},
                    new PermissionResultListener() {
                        @Override
                        public void grant() {
                            if (callback != null) {
                                callback.onPermissionGranted(true);
                            }
                        }

                        @Override
                        public void onDenied() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }

                        @Override
                        public void onNeverAsk() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }
                    });
        }
    }

    public static boolean hasOverlayPermission(final Context context) {
        if (isInWhiteList(context)) {
            return true;
        }

        boolean hasPermission = false;
        // Any Throwable from the check is printed and swallowed, which leaves the result false.
        try {
            hasPermission = PermissionHelper.hasPermissions(context, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return hasPermission;
    }

    /**
     * A null activity returns without invoking the callback.
     */
    public static void requestOverlayPermissionForActivity(final Activity activity, final NetworkMonitor2.PermissionCallback callback) {
        if (activity == null) {
            return;
        }

        if (isInWhiteList(activity)) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }

        PermissionHelper.requestPermissions(activity, REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        if (callback != null) {
                            callback.onPermissionGranted(true);
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }
                    }

                    @Override
                    public void onNeverAsk() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }
                    }
                });
    }

    public static void requestOverlayPermissionForFragment(final Fragment fragment, final NetworkMonitor2.PermissionCallback callback) {
        if (fragment == null) {
            return;
        }

        // Also reports granted immediately when FloatWindowUtil.needRequestPermission returns
        // false, a shortcut the activity variant does not take.
        if (isInWhiteList(fragment.getContext()) || !FloatWindowUtil.needRequestPermission()) {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
            return;
        }

        PermissionHelper.requestPermissions(fragment, REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW},
                new PermissionResultListener() {
                    @Override
                    public void grant() {
                        if (callback != null) {
                            callback.onPermissionGranted(true);
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }
                    }

                    @Override
                    public void onNeverAsk() {
                        if (callback != null) {
                            callback.onPermissionGranted(false);
                        }
                    }
                });
    }

    /**
     * Only ROMs for which AppConfig.isMiui or isVivo is true are probed. Every other device logs a
     * fixed state of 0 and returns true, as does any API level below KITKAT.
     */
    public static boolean canPopupFromBackground(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        int strictlyState = 0;
        String rom = "General";
        if (AppConfig.isMiui() || AppConfig.isVivo()) {
            return canPopupFromBackgroundStrictly(context);
        }

        Logger3.log("mozi_conf", TAG, String.format("canPopupFromBg: %s, %s", rom, strictlyState));
        return strictlyState == 0;
    }

    /**
     * The state starts at -1, so a ROM matching neither branch returns false here, unlike
     * canPopupFromBackground. The isMiui branch reads an AppOps mode, and the isVivo branch reads
     * a content-provider row. Each probe yields 0, which counts as allowed, when its lookup fails.
     */
    public static boolean canPopupFromBackgroundStrictly(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        String rom = "General";
        int strictlyState = -1;
        if (AppConfig.isMiui()) {
            rom = "MIUI_" + AppConfig.getRomVersion();
            strictlyState = checkAppOpsPermission(context, 10021);
        } else if (AppConfig.isVivo()) {
            rom = "VIVO_" + AppConfig.getRomVersion();
            strictlyState = queryPermissionProviderState(context,
                    Uri.parse("content://com.vivo.permissionmanager.provider.permission/start_bg_activity"));
        }
        Logger3.log("mozi_conf", TAG, String.format("canPopupFromBgStrictly: %s, %s", rom, strictlyState));

        return strictlyState == 0;
    }

    /**
     * 是否可以锁屏弹窗弹通话
     */
    public static boolean canStartWhenLocked(Context context) {
        // Same split as canPopupFromBackground, but isMiuiBased and isOppo devices are also sent
        // to the strict check; all other ROMs are treated as allowed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        if (AppConfig.isMiui() || AppConfig.isMiuiBased() || AppConfig.isVivo() || AppConfig.isOppo()) {
            return canStartWhenLockedStrictly(context);
        }

        String rom = "General";
        int strictlyState = 0;
        Logger3.log("mozi_conf", TAG, String.format("canStartWhenLocked: %s, %s", rom, strictlyState));

        return strictlyState == 0;
    }

    /**
     * 是否可以锁屏弹窗弹通话 严格检查，区分小米、vivo、OPPO
     */
    public static boolean canStartWhenLockedStrictly(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return true;
        }

        // Branches are tried in order: isMiui or isMiuiBased first, then isVivo, then isOppo. The
        // isOppo branch reuses hasOverlayPermission, mapping true to state 0 and false to state 1.
        // Any other ROM keeps -1 and returns false.
        String rom = "General";
        int strictlyState = -1;
        if (AppConfig.isMiui() || AppConfig.isMiuiBased()) {
            rom = "MIUI_" + AppConfig.getRomVersion();
            strictlyState = checkAppOpsPermission(context, 10020);
        } else if (AppConfig.isVivo()) {
            rom = "VIVO_" + AppConfig.getRomVersion();
            strictlyState = queryPermissionProviderState(context,
                    Uri.parse("content://com.vivo.permissionmanager.provider.permission/control_locked_screen_action"));
        }  else if (AppConfig.isOppo()) {
            rom = "OPPO_" + AppConfig.getRomVersion();
            strictlyState = hasOverlayPermission(context) ? 0 : 1;
        }
        Logger3.log("mozi_conf", TAG, String.format("canStartWhenLockedStrictly: %s, %s", rom, strictlyState));

        return strictlyState == 0;
    }

    /**
     * 检测当前channel的通知权限（是否开启、重要度是否达标）
     *
     * @param channel    通知类型
     * @param importance 最低重要度
     */
    public static boolean isNotificationEnabledForChannel(Context context, DtChannel channel, int importance) {
        // Resolves the DtChannel to its id through ChannelIdProvider, then applies the same check
        // as for a raw channel id.
        return isNotificationChannelEnabled(context, ChannelIdProvider.getChannelId(channel), importance);
    }

    /**
     * Before API 26 only the app-wide notification switch counts. From API 26 on, the switch and
     * the channel importance must both pass. For example, a channel at IMPORTANCE_LOW (2) checked
     * against a minimum of IMPORTANCE_DEFAULT (3) gives false even when notifications are on.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId, int importance) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        boolean granted = notificationManagerCompat.areNotificationsEnabled();
        if (notificationManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // channel不存在时按重要度为0处理
            NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
            int channelImportance = channel == null ? NotificationManager.IMPORTANCE_NONE : channel.getImportance();
            boolean ret = granted && channelImportance >= importance;
            Logger3.log("mozi_conf", TAG, String.format("isNotificationEnable, after 8.0: %s, %s, channel: %s", granted, channelImportance, channel));
            return ret;
        } else {
            Logger3.log("mozi_conf", TAG, String.format("isNotificationEnable, pre 8.0: %s, channel: %s", granted, channelId));
            return granted;
        }
    }

    /**
     * check应用是否有权限执行特殊操作，如弹窗权限。
     * 判定规则：
     * MODE_ALLOWED  = 0
     * MODE_IGNORED  = 1
     * MODE_ERRORED  = 2
     * MODE_DEFAULT  = 3
     *
     * @param op      权限单位
     * @return checkOpNoThrow的结果，检查失败时返回0
     */
    private static int checkAppOpsPermission(Context context, int op) {
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOpsManager == null) {
            // A missing AppOpsManager service also returns 0, which callers read as allowed.
            return 0;
        }
        int ret = 0;
        try {
            // checkOpNoThrow is called through reflection with a raw int op code, so op codes with
            // no public constant can be passed. A missing method or a failing invoke is logged and
            // leaves 0.
            Method method = appOpsManager.getClass().getMethod("checkOpNoThrow", int.class, int.class, String.class);
            ret = (int) method.invoke(appOpsManager, op, Process.myUid(), context.getPackageName());
        } catch (Exception e) {
            Logger3.log("tele_conf", TAG, String.format("check %s failed: %s", op, e.getMessage()));
        }
        return ret;
    }

    /**
     * 根据系统动作 查询权限provider  vivo特有
     */
    private static int queryPermissionProviderState(Context context, Uri uri) {
        // The result defaults to 0, so a null cursor, an empty result or any Throwable from the
        // query is read by callers as allowed.
        int ret = 0;
        String pkgName = context.getPackageName();
        Cursor cursor = null;
        try {
            // Selects the row matching this package name, and the currentstate column of the first
            // row becomes the result.
            cursor = context.getContentResolver().query(uri, null, "pkgname = ?", new String[]{pkgName}, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index;
                index = cursor.getColumnIndex("currentstate");
                ret = cursor.getInt(index);
            }
        } catch (Throwable e) {
            Logger3.log("tele_conf", TAG, String.format("check %s failed: %s", uri, e.getMessage()));
        } finally {
            // The cursor is handed to IOUtils.close in finally, so it is released on both the
            // success and the failure paths.
            IOUtils.close(cursor);
        }
        return ret;
    }

    /**
     * Both storage permissions must be held. If either is missing, both are requested together
     * under the shared request code.
     */
    public static void requestStoragePermission(Activity activity, final NetworkMonitor2.PermissionCallback callback) {
        boolean hasPermission = PermissionHelper.hasPermissions((Context) activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE});
        if (!hasPermission) {
            PermissionHelper.requestPermissions(activity,
                    REQUEST_RECORD_AUDIO, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionResultListener() {
                        @Override
                        public void grant() {
                            if (callback != null) {
                                callback.onPermissionGranted(true);
                            }
                        }

                        @Override
                        public void onDenied() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }

                        @Override
                        public void onNeverAsk() {
                            if (callback != null) {
                                callback.onPermissionGranted(false);
                            }
                        }
                    });
        } else {
            if (callback != null) {
                callback.onPermissionGranted(true);
            }
        }
    }
}
